package com.obdatec.glidelibrary;

public final class R {
    private R() {
    }

    public static final class string {
        public static int change_image = 2131820623;
        public static int confirm = 2131820653;

        private string() {
        }
    }
}
