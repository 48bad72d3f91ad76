package com.obdatec.feature.useroptions;

public final class R {
    private R() {
    }

    public static final class string {
        public static int btn_buy_now = 2131820609;
        public static int btn_maybe_later = 2131820610;
        public static int offer_monthly = 2131820944;
        public static int offer_one_time = 2131820945;
        public static int offer_yearly = 2131820946;
        public static int premium_dialog_features_html = 2131820992;
        public static int premium_dialog_lifetime_note = 2131820993;
        public static int premium_dialog_title = 2131820994;
        public static int subscription_section_title = 2131821047;

        private string() {
        }
    }
}
