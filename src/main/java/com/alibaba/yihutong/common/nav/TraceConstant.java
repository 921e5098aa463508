/*
 * Groups the string keys used for analytics tracing into four nested interfaces: business types,
 * event names, function types and function event names. Every field of an interface is implicitly
 * public static final, so these values are compile-time constants copied into calling code, and
 * changing one takes a rebuild of every module that reads it.
 */
package com.alibaba.yihutong.common.nav;

/**
 * 埋点bizType管理
 *
 */
public interface TraceConstant {
    /**
     * Business-type keys, each a short label for a page or flow such as home, login or account
     * switching.
     */
    interface TraceBizType {

        /**
         * 首页
         */
        String BIZ_HOME_PAGE = "Home";

        /**
         * 登录
         */
        String BIZ_LOGIN = "Login";

        String BIZ_LOGOUT = "Logout";

        String BIZ_FIRST_THEME = "Themes";

        String BIZ_SETTING_THEME = "Me_Settings_Themes";

        String SETTINGS = "Settings";

        String BIZ_SWITCH_ACCOUNT = "Switchaccounts";
    }

    /**
     * Event-name keys; several encode their dimensions in the name itself, joined by underscores.
     */
    interface  TraceEventName {

        /**
         * Each news kind has three names that differ only in the final PV, Exposure or Click
         * suffix.
         */
        String HOME_IMPORTANT_PV = "Accounttype_Language_Theme_Mode_Importantnews_Newsid_PV";
        String HOME_IMPORTANT_MSG_SHOWN = "Accounttype_Language_Theme_Mode_Importantnews_Newsid_Exposure";
        String HOME_IMPORTANT_MSG_CLICK = "Accounttype_Language_Theme_Mode_Importantnews_Newsid_Click";

        String HOME_CIVIL_DEFENSE_PV = "Accounttype_Language_Theme_Mode_Civildefensenews_Newsid_PV";
        String HOME_CIVIL_DEFENSE_MSG_SHOWN = "Accounttype_Language_Theme_Mode_Civildefensenews_Newsid_Exposure";
        String HOME_CIVIL_DEFENSE_MSG_CLICK = "Accounttype_Language_Theme_Mode_Civildefensenews_Newsid_Click";

        String FIRST_SIMPLE_THEME_CLICK = "SimpleVersion_UserChosen_Value";
        String FIRST_TRADITION_THEME_CLICK = "TraditionalVersion_UserChosen_Value";

        String ACCOUNT_SIMPLE_THEME_CLICK = "Me_Settings_Themes_Simple_Version_Users_Chosen";
        String ACCOUNT_TRADITION_THEME_CLICK = "Me_Settings_Themes_Traditional_Version_Users_Chosen";

        String LEAFLET_CLICK = "Leaflet_ID_Click";
        String LEAFLET_SHOWN = "Leaflet_ID_ExposureValue";


        /**
         * The period variant adds _Period to the login event name.
         */
        String LOGIN_EVENT = "Accounttype_Language_Theme_Mode_Logintype";
        String LOGIN_PERIOD_EVENT = "Accounttype_Language_Theme_Mode_Logintype_Period";


        String SETTING_FONTSIZE = "Fontsize_UserValue"; //字体大小

        String SETTING_THEME = "Themes_UserValue"; //主题模式

        String SETTING_DARK_MODE = "Modes_UserValue";
        String SETTING_LANGUAGE = "Languages_UserValue"; //语言

        String SETTING_SWITCH_ACCOUNT_CLICK = "SwitchAccounts_Click";

        String SETTING_SWITCH_CHILDREN_SUCCESS = "SwitchAccounts_SwitchChildrenAccounts_Value";
        String SETTING_ADD_CHILDREN_FAIL = "SwitchAccounts_AddChildrenAccount_StatusFailed_Value";

        String LOGOUT_EVENT = "Accounttype_Language_Theme_Mode_Click";

    }

    /**
     * Function-type key for identity-verification flows, paired with the result event names below.
     */
    interface TraceFunctionType{
        String REQUEST_IDENTITY = "Request_Identity"; //身份核验
    }

    interface TraceFunctionEventName{
        String REQUEST_SUCCESS = "Request_Success";
        String REQUEST_FAIL = "Request_Fail";
        String FACE_ERROR="faceError";
    }
}
