package com.alipay.mpaasadapter.ui;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int colorEnableFalse = 2131099811;
        public static final int h5_web_loading_bottom_tip_text = 2131100090;
        public static final int h5_web_loading_default_bg = 2131100091;
        public static final int h5_web_loading_text = 2131100096;
        public static final int h5_web_loading_dot_dark = 2131100092;
        public static final int h5_web_loading_dot_dark_new = 2131100093;
        public static final int h5_web_loading_dot_light_new = 2131100095;
        public static final int h5_web_loading_dot_light = 2131100094;
        public static final int citylist_item_click_color = 2131099805;
        public static final int citylist_item_default_color = 2131099806;
        public static final int emotion_btn_gray = 2131099968;
        public static final int emotion_btn_white = 2131099969;
        public static final int list_line_color = 2131100147;
        public static final int permission_dialog_color = 2131100286;
        public static final int poi_snippet = 2131100295;
        public static final int poi_title = 2131100296;
        public static final int search_text_color_dark = 2131100331;
        public static final int text_light_gray = 2131100376;
        public static final int tf_default_click_color = 2131100378;
        public static final int tf_default_item_color = 2131100379;
        public static final int white = 2131100430;
        public static final int launcher_title_bar_bg = 2131100118;
        public static final int TextColorBlack = 2131099711;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int BL_LARGE = 2131165255;
        public static final int BL_SMALL = 2131165256;
        public static final int titlemenu_margin_right = 2131166005;
        public static final int default_left_margin = 2131165434;
        public static final int default_left_margin15px = 2131165435;
        public static final int default_left_margin20px = 2131165436;
        public static final int default_left_margin30px = 2131165437;
        public static final int default_right_margin = 2131165438;
        public static final int default_right_margin15px = 2131165439;
        public static final int default_row_margin = 2131165440;
        public static final int default_sub_row_margin = 2131165441;
        public static final int default_top_margin = 2131165442;
        public static final int icon_height = 2131165596;
        public static final int icon_width = 2131165597;
        public static final int h5_loading_dot_size = 2131165566;
        public static final int expression_min_width = 2131165511;
        public static final int h5_loading_dot_margin_top = 2131165564;
        public static final int h5_loading_dot_margin_top_new = 2131165565;
        public static final int h5_loading_dot_margin_center = 2131165563;
        public static final int h5_loading_dot_margin = 2131165562;
        public static final int h5_loading_titlebar_height = 2131165574;
        public static final int h5_loading_title_width = 2131165573;
        public static final int h5_loading_title_height = 2131165569;
        public static final int h5_loading_back_button_width = 2131165556;
        public static final int h5_loading_title_margin_top = 2131165571;
        public static final int h5_loading_title_margin_top_new = 2131165572;
        public static final int h5_loading_title_margin_left = 2131165570;
        public static final int h5_loading_divider_width = 2131165561;
        public static final int h5_loading_divider_height = 2131165560;
        public static final int h5_loading_icon_margin_top = 2131165567;
        public static final int h5_loading_icon_size = 2131165568;
        public static final int h5_loading_bottom_tip_width = 2131165559;
        public static final int h5_loading_bottom_tip_height = 2131165557;
        public static final int h5_loading_bottom_tip_margin_bottom = 2131165558;
        public static final int lifepay_letters_item_fontsize = 2131165608;
        public static final int lifepay_letters_item_little_fontsize = 2131165609;
        public static final int home_title_search_btn_height = 2131165595;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int default_commonbiz_loading_icon = 2131231008;
        public static final int item_bg = 2131231347;
        public static final int item_normal_bg = 2131231352;
        public static final int item_highlight_bg = 2131231348;
        public static final int location = 2131231359;
        public static final int item_hot_city_bg = 2131231349;
        public static final int item_hot_city_bg_highlight = 2131231350;
        public static final int item_hot_city_bg_normal = 2131231351;
        public static final int icon_goto = 2131231315;
        public static final int marker = 2131231365;
        public static final int custom_info_bubble = 2131231004;
    }

    public static final class id {
        private id() {
        }

        public static final int badge = 2131296413;
        public static final int title = 2131297785;
        public static final int gridLayout = 2131296820;
        public static final int pois = 2131297458;
        public static final int city = 2131296560;
        public static final int blade = 2131296425;
        public static final int snippet = 2131297664;
        public static final int text = 2131297738;
        public static final int title_bar = 2131297788;
        public static final int container = 2131296582;
        public static final int list = 2131297145;
        public static final int map_container = 2131297229;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_h5map = 2131492921;
        public static final int item_hot_city = 2131493127;
        public static final int activity_city_select = 2131492903;
        public static final int item_section = 2131493135;
        public static final int item_poi = 2131493133;
        public static final int item_footer = 2131493126;
        public static final int item_city = 2131493122;
        public static final int activity_chooselocation = 2131492901;
        public static final int item_hotcities = 2131493128;
        public static final int view_info_window = 2131493290;
    }

    public static final class string {
        private string() {
        }

        public static final int location_failure = 2131821429;
        public static final int locate_failed = 2131821423;
        public static final int locate_failed_gps = 2131821425;
        public static final int locate_failed_auth = 2131821424;
        public static final int locate_in_progress = 2131821426;
        public static final int locate_net_error = 2131821427;
        public static final int locate_timeout = 2131821428;
        public static final int location_perm_required = 2131821430;
        public static final int current_city = 2131820841;
        public static final int city_select = 2131820770;
        public static final int hot = 2131821204;
        public static final int hot_city = 2131821205;
        public static final int current = 2131820840;
        public static final int amap = 2131820699;
        public static final int baidu_map = 2131820720;
        public static final int baidu_map_not_installed = 2131820721;
        public static final int notagreeuseloc = 2131821545;
        public static final int webar_permission_camera_deny = 2131821893;
        public static final int webar_permission_camera_allow = 2131821891;
        public static final int webar_permission_camera_content = 2131821892;
        public static final int webar_permission_camera_title = 2131821894;
        public static final int get_location_failed = 2131821016;
        public static final int get_location_net_failed = 2131821017;
        public static final int get_location_auth_failed = 2131821015;
    }
}
