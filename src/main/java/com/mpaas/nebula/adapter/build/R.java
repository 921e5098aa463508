package com.mpaas.nebula.adapter.build;

public final class R {
    private R() {}
    public static final class color {
        public static final int H5_AU_COLOR_SEARCH_INPUT_HINT = 0x7f06003d;
        public static final int H5_AU_COLOR_SEARCH_INPUT_ICON = 0x7f06003e;
        public static final int h5_web_loading_default_bg = 0x7f0601bb;
        public static final int h5_web_loading_dot_dark = 0x7f0601bc;
        public static final int h5_web_loading_dot_dark_new = 0x7f0601bd;
        public static final int h5_web_loading_dot_light = 0x7f0601be;
        public static final int h5_web_loading_dot_light_new = 0x7f0601bf;
        public static final int h5_web_loading_text = 0x7f0601c0;
        public static final int mpadapter_UIControlStateHighlighted = 0x7f060226;
        public static final int mpadapter_black = 0x7f060227;
        public static final int mpadapter_gray = 0x7f060228;
        private color() {}
    }

    public static final class dimen {
        public static final int h5_loading_back_button_width = 0x7f070174;
        public static final int h5_loading_divider_height = 0x7f070178;
        public static final int h5_loading_divider_width = 0x7f070179;
        public static final int h5_loading_dot_margin = 0x7f07017a;
        public static final int h5_loading_dot_margin_center = 0x7f07017b;
        public static final int h5_loading_dot_margin_top = 0x7f07017c;
        public static final int h5_loading_dot_margin_top_new = 0x7f07017d;
        public static final int h5_loading_dot_size = 0x7f07017e;
        public static final int h5_loading_icon_margin_top = 0x7f07017f;
        public static final int h5_loading_icon_size = 0x7f070180;
        public static final int h5_loading_title_height = 0x7f070181;
        public static final int h5_loading_title_margin_left = 0x7f070182;
        public static final int h5_loading_title_margin_top = 0x7f070183;
        public static final int h5_loading_title_margin_top_new = 0x7f070184;
        public static final int h5_loading_title_width = 0x7f070185;
        public static final int h5_loading_titlebar_height = 0x7f070186;
        private dimen() {}
    }

    public static final class drawable {
        public static final int default_nebulaadapter_loading_icon = 0x7f080123;
        public static final int h5_title_bar_back_btn = 0x7f0801e8;
        public static final int h5_title_bar_back_btn_press = 0x7f0801ea;
        public static final int mp_nebula_adapter_h5_title_bar_back_btn_bg_selector = 0x7f080294;
        public static final int mp_nebula_adapter_h5_title_bar_back_btn_selector = 0x7f080295;
        public static final int mpaas_default_title_back = 0x7f080297;
        public static final int mpaas_default_title_close = 0x7f080298;
        public static final int mpadapter_btn_keyboard_key = 0x7f08029d;
        public static final int mpadapter_ic_ime_delete = 0x7f08029e;
        public static final int mpadapter_iconfont_enter = 0x7f08029f;
        private drawable() {}
    }

    public static final class id {
        public static final int h5_bt_image = 0x7f090254;
        public static final int h5_bt_image1 = 0x7f090255;
        public static final int h5_bt_options = 0x7f090256;
        public static final int h5_bt_options1 = 0x7f090257;
        public static final int h5_bt_text = 0x7f090258;
        public static final int h5_bt_text1 = 0x7f090259;
        public static final int h5_h_divider_intitle = 0x7f09027b;
        public static final int h5_ll_title = 0x7f090286;
        public static final int h5_nav_close = 0x7f09029a;
        public static final int h5_nav_options = 0x7f09029f;
        public static final int h5_nav_options1 = 0x7f0902a0;
        public static final int h5_rl_title = 0x7f0902ac;
        public static final int h5_rl_title_bar = 0x7f0902ad;
        public static final int h5_status_bar_adjust_view = 0x7f0902b4;
        public static final int h5_title_bar = 0x7f0902bc;
        public static final int h5_title_bar_layout = 0x7f0902bd;
        public static final int h5_tv_nav_back = 0x7f0902c0;
        public static final int h5_tv_subtitle = 0x7f0902c5;
        public static final int h5_tv_title = 0x7f0902c6;
        public static final int h5_tv_title_img = 0x7f0902c7;
        public static final int h5_v_divider = 0x7f0902c8;
        public static final int keyboard_layout = 0x7f09035c;
        public static final int keyboard_view = 0x7f09035d;
        public static final int my_longclickdialog_itemtxt = 0x7f09041d;
        private id() {}
    }

    public static final class layout {
        public static final int mp_nebula_adapter_h5_keyboard = 0x7f0c0125;
        public static final int mpaas_default_title_bar = 0x7f0c012b;
        private layout() {}
    }

    public static final class string {
        public static final int add_favorites_failed = 0x7f110094;
        public static final int add_favorites_success = 0x7f110095;
        public static final int cancel = 0x7f1100d5;
        public static final int canceldownload = 0x7f1100d8;
        public static final int dec_qrcode = 0x7f11012f;
        public static final int download = 0x7f11015c;
        public static final int downloadfail = 0x7f110168;
        public static final int downloading = 0x7f110169;
        public static final int downloadsuccess = 0x7f11016a;
        public static final int favoriteurl = 0x7f1101bc;
        public static final int getcontact_failed_auth = 0x7f1101da;
        public static final int h5_app_update_data = 0x7f1101eb;
        public static final int h5_biz_cannot_find_service = 0x7f1101ed;
        public static final int h5_biz_cannot_save_result = 0x7f1101ee;
        public static final int h5_biz_no_permission = 0x7f1101ef;
        public static final int h5_biz_service_already_started = 0x7f1101f0;
        public static final int h5_cancel = 0x7f1101f6;
        public static final int h5_choose_album = 0x7f1101f8;
        public static final int h5_download_warn = 0x7f110207;
        public static final int h5_download_warn_not_wifi = 0x7f110208;
        public static final int h5_download_warn_title = 0x7f110209;
        public static final int h5_error_app_msg = 0x7f11020d;
        public static final int h5_error_getAppInfo = 0x7f11020e;
        public static final int h5_error_message = 0x7f11020f;
        public static final int h5_file_notFound = 0x7f11021a;
        public static final int h5_list_empty = 0x7f110222;
        public static final int h5_no_right = 0x7f110247;
        public static final int h5_no_right_invoke = 0x7f110248;
        public static final int h5_photo = 0x7f11024c;
        public static final int h5_provider = 0x7f11024d;
        public static final int h5_shareurl = 0x7f110263;
        public static final int h5_update_again = 0x7f11026e;
        public static final int h5_update_fail = 0x7f11026f;
        public static final int h5_update_loading = 0x7f110270;
        public static final int h5_upload_file = 0x7f110271;
        public static final int h5_video = 0x7f110273;
        public static final int inputsafe = 0x7f110326;
        public static final int invalidparam = 0x7f11032d;
        public static final int locate_failed = 0x7f11036f;
        public static final int locate_failed_auth = 0x7f110370;
        public static final int locate_failed_gps = 0x7f110371;
        public static final int locate_net_error = 0x7f110373;
        public static final int locate_timeout = 0x7f110374;
        public static final int locationmsg = 0x7f110377;
        public static final int locationnegbtn = 0x7f110378;
        public static final int locationposbtn = 0x7f110379;
        public static final int logoutfail = 0x7f11037b;
        public static final int long_string_error = 0x7f11037c;
        public static final int lossparam = 0x7f11037d;
        public static final int nav_share = 0x7f1103d2;
        public static final int networkbusi = 0x7f1103df;
        public static final int norightinvoke = 0x7f1103e4;
        public static final int not_get_value = 0x7f1103e8;
        public static final int notagreeuseloc = 0x7f1103e9;
        public static final int ok = 0x7f1103eb;
        public static final int ppdownload = 0x7f110481;
        public static final int registerfail = 0x7f1104a2;
        public static final int rpc_exception = 0x7f1104a9;
        public static final int rpc_exception_message = 0x7f1104aa;
        public static final int save_failed = 0x7f1104ad;
        public static final int save_image_failed = 0x7f1104ae;
        public static final int save_image_to = 0x7f1104af;
        public static final int save_to_phone = 0x7f1104b1;
        public static final int send_to_contact = 0x7f1104c0;
        public static final int send_to_favorites = 0x7f1104c1;
        public static final int startdownload = 0x7f1104e9;
        public static final int syncupfail = 0x7f1104ef;
        public static final int whetherdownload = 0x7f110547;
        public static final int wifidownload = 0x7f110548;
        private string() {}
    }

    public static final class style {
        public static final int mp_nebula_adapter_TransparentNoAnimationTheme = 0x7f120341;
        public static final int mp_nebula_adapter_h5noTitleTransBgDialogStyle = 0x7f120342;
        private style() {}
    }

    public static final class xml {
        public static final int mpadapter_h5_input_num = 0x7f140003;
        private xml() {}
    }
}
