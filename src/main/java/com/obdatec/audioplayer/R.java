package com.obdatec.audioplayer;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int baseline_pause_24 = 0x7f080090;
        public static int stop_48px = 0x7f080128;
        public static int volume_up_48px = 0x7f08012d;

        private drawable() {
        }
    }

}
