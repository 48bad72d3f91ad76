package com.cymeza.opusplayer3;

public final class R {
    private R() {}

    public static final class array {
        public static int category_color_refs=0x7f030000;
        public static int supported_file_descriptions=0x7f030002;
        public static int supported_file_extensions=0x7f030003;
        public static int supported_file_magic_number=0x7f030004;
        public static int supported_file_mn_offset=0x7f030005;
        private array() {}
    }

    public static final class color {
        public static int black=0x7f060021;
        public static int category_amber=0x7f060034;
        public static int category_blue=0x7f060035;
        public static int category_green=0x7f060036;
        public static int category_red=0x7f060037;
        public static int colorAccent=0x7f060038;
        public static int ic_launcher_background=0x7f060074;
        public static int ic_launcher_share_background=0x7f060075;
        public static int icon_translucent=0x7f060076;
        public static int purple_200=0x7f060310;
        public static int purple_500=0x7f060311;
        public static int purple_700=0x7f060312;
        public static int teal_200=0x7f06031f;
        public static int teal_700=0x7f060320;
        public static int translucent=0x7f060323;
        public static int white=0x7f060326;
        private color() {}
    }

    public static final class dimen {
        public static int translucent_padding=0x7f070333;
        private dimen() {}
    }

    public static final class drawable {
        public static int app_icon=0x7f08007b;
        public static int ic_launcher_background=0x7f0800c8;
        public static int ic_launcher_foreground=0x7f0800c9;
        public static int my_window_background=0x7f08010f;
        public static int op3_video_image=0x7f080120;
        public static int opus_player_name=0x7f080121;
        private drawable() {}
    }

    public static final class id {
        public static int ad_icon=0x7f090043;
        public static int ad_layout=0x7f090044;
        public static int ad_media=0x7f090045;
        public static int ad_stars=0x7f090046;
        public static int ad_text=0x7f090047;
        private id() {}
    }

    public static final class integer {
        public static int database_version=0x7f0a0006;
        private integer() {}
    }

    public static final class layout {
        public static int native_ad_element_empty=0x7f0c0066;
        public static int native_ad_element_icon=0x7f0c0067;
        public static int native_ad_element_media=0x7f0c0068;
        public static int native_ad_element_no_ad_view_icon=0x7f0c0069;
        public static int native_ad_element_no_ad_view_media=0x7f0c006a;
        public static int native_ad_element_no_ad_view_rating_bar=0x7f0c006b;
        public static int native_ad_element_no_ad_view_text=0x7f0c006c;
        public static int native_ad_element_rating_bar=0x7f0c006d;
        public static int native_ad_element_text=0x7f0c006e;
        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher=0x7f0e0000;
        public static int ic_launcher_foreground=0x7f0e0001;
        public static int ic_launcher_round=0x7f0e0002;
        public static int ic_launcher_share=0x7f0e0003;
        public static int ic_launcher_share_foreground=0x7f0e0004;
        public static int ic_launcher_share_round=0x7f0e0005;
        private mipmap() {}
    }

    public static final class string {
        public static int ad_attribution=0x7f11001c;
        public static int add_audio_recording=0x7f11001e;
        public static int add_image=0x7f11001f;
        public static int app_name=0x7f110027;
        public static int app_play_store_id=0x7f11002f;
        public static int app_publisher_name=0x7f110030;
        public static int banner_intent_ad_unit_id=0x7f110037;
        public static int banner_test_ad_unit_id=0x7f110038;
        public static int collapsible_banner_test_ad_unit_id=0x7f110059;
        public static int created_with_opus_player=0x7f110077;
        public static int default_web_client_id=0x7f110080;
        public static int error_cant_open=0x7f11008f;
        public static int error_not_supported=0x7f110091;
        public static int error_while_reading=0x7f110092;
        public static int error_while_reading_audio=0x7f110093;
        public static int feature_unlocked=0x7f11009c;
        public static int file_not_exist=0x7f11009e;
        public static int file_provider_authority=0x7f1100a0;
        public static int firebase_database_url=0x7f1100a4;
        public static int folder_name=0x7f1100a6;
        public static int gcm_defaultSenderId=0x7f1100ab;
        public static int google_api_key=0x7f1100ac;
        public static int google_app_id=0x7f1100ad;
        public static int google_crash_reporting_api_key=0x7f1100ae;
        public static int google_storage_bucket=0x7f1100af;
        public static int help_url=0x7f1100b1;
        public static int increase_speed_range_dialog_button_later=0x7f1100ba;
        public static int increase_speed_range_dialog_text=0x7f1100bb;
        public static int increase_speed_range_dialog_title=0x7f1100bc;
        public static int interstitial_ad_unit_id=0x7f1100be;
        public static int interstitial_intent_ad_unit_id=0x7f1100bf;
        public static int invalid_input=0x7f1100c0;
        public static int is_out_of_range=0x7f1100c1;
        public static int manage_subscription=0x7f110114;
        public static int message_read_ext_st_audio_declined=0x7f11012e;
        public static int message_read_ext_st_audio_perm_declined=0x7f11012f;
        public static int message_read_media_audio_declined=0x7f110130;
        public static int message_read_media_audio_perm_declined=0x7f110131;
        public static int message_write_ext_st_new_files_declined=0x7f110132;
        public static int message_write_ext_st_new_files_perm_declined=0x7f110133;
        public static int more_apps=0x7f110137;
        public static int native_ad_unit_id=0x7f110177;
        public static int new_file_prefix=0x7f11017d;
        public static int new_file_suffix=0x7f11017e;
        public static int no_audio_track_found=0x7f110182;
        public static int not_allowed_to_modify=0x7f110187;
        public static int notification_channel_description_file_copying=0x7f11018a;
        public static int notification_channel_id_audio_saving=0x7f11018b;
        public static int notification_channel_name_file_copying=0x7f11018c;
        public static int ok_button_permission_dialog=0x7f11019c;
        public static int old_project_advanced_options_shared_preferences_name=0x7f11019d;
        public static int old_project_list_saver_key_prefix=0x7f11019e;
        public static int old_project_number_of_vn_path_preference_key=0x7f11019f;
        public static int old_project_shared_preferences_name=0x7f1101a0;
        public static int old_project_vn_avoid_path_preference_prefix_key=0x7f1101a1;
        public static int old_project_vn_path_preference_prefix_key=0x7f1101a2;
        public static int op_converter_service_completed=0x7f1101a4;
        public static int op_converter_service_conversion_already_started=0x7f1101a5;
        public static int op_converter_service_error_on_bitmap=0x7f1101a6;
        public static int op_converter_service_notification_channel_description=0x7f1101a7;
        public static int op_converter_service_notification_channel_id=0x7f1101a8;
        public static int op_converter_service_notification_channel_name=0x7f1101a9;
        public static int op_converter_service_on_pause=0x7f1101aa;
        public static int op_converter_service_on_resume=0x7f1101ab;
        public static int op_converter_service_on_start=0x7f1101ac;
        public static int op_converter_service_on_stop=0x7f1101ad;
        public static int op_converter_service_paused=0x7f1101ae;
        public static int op_converter_service_progress=0x7f1101af;
        public static int op_vr_service_notification_channel_description=0x7f1101b0;
        public static int op_vr_service_notification_channel_id=0x7f1101b1;
        public static int op_vr_service_notification_channel_name=0x7f1101b2;
        public static int op_vr_service_on_error=0x7f1101b3;
        public static int open_app_ad_unit_id=0x7f1101b4;
        public static int play_audio=0x7f1101bd;
        public static int play_store_page_link=0x7f1101be;
        public static int premium_dialog_features_html=0x7f1101c0;
        public static int premium_dialog_lifetime_note=0x7f1101c1;
        public static int privacy_settings=0x7f1101c4;
        public static int project_id=0x7f1101c5;
        public static int rate_this_app=0x7f1101c8;
        public static int rewarded_ad_unit_id=0x7f1101cd;
        public static int select_image_title=0x7f1101de;
        public static int settings_preference_data_store_name=0x7f1101e1;
        public static int share_message=0x7f1101e3;
        public static int share_on_socials=0x7f1101e4;
        public static int share_with_freinds=0x7f1101e6;
        public static int title_activity_intent=0x7f1101fd;
        public static int title_activity_show_image=0x7f1101fe;
        public static int title_main_activity_declined=0x7f1101ff;
        public static int title_main_activity_perm_declined=0x7f110200;
        public static int upgrade_to_premium=0x7f110204;
        public static int video_ad_not_available=0x7f110207;
        public static int video_image=0x7f110208;
        public static int view_offers=0x7f110209;
        private string() {}
    }

    public static final class style {
        public static int IntentActivityTheme=0x7f12012d;
        public static int Theme_OpusPlayer=0x7f1202a0;
        public static int Theme_OpusPlayer_AdAttribution=0x7f1202a1;
        public static int Theme_OpusPlayer_Start=0x7f1202a2;
        private style() {}
    }

    public static final class xml {
        public static int backup_rules=0x7f140000;
        public static int data_extraction_rules=0x7f140002;
        public static int file_paths=0x7f140003;
        private xml() {}
    }
}
