package com.obdatec.fileslist;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int baseline_drive_file_rename_outline_24 = 0x7f08007f;
        public static int baseline_local_movies_24 = 0x7f080087;
        public static int baseline_movie_24 = 0x7f08008e;
        public static int baseline_music_note_24 = 0x7f08008f;
        public static int baseline_question_mark_24 = 0x7f080092;

        private drawable() {
        }
    }
}
