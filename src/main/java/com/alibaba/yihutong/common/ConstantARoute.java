/*
 * Collects route path strings shared across modules, grouped by leading folder segment. The groups
 * are account and mine screens, app launch screens, the payment demo and video recording and
 * preview. Each constant is a plain public static String, so a changed value changes the path for
 * every user of that constant.
 */
package com.alibaba.yihutong.common;

/**
 * 通用路由
 */
public class ConstantARoute {

    //folder account
    public static final String login = "/account/login";
    public static final String setting = "/mine/setting";
    public static final String myDocuments = "/account/myDocuments";
    public static final String setLanguage = "/mine/set_language";
    public static final String setTheme = "/mine/set_theme";
    public static final String setFontSize = "/mine/set_fontSize";
    public static final String about = "/account/about";
    public static final String myPdf = "/account/myPdf";

    //folder app     startWith(/yihutong/app/)
    public static final String splashActivity = "/yihutong/app/SplashActivity";
    public static final String transitionLaunch = "/yihutong/app/TransitionLaunch";

    // Pay demo Uri: folder = /payTest/xxxx
    public static final String bocPay = "/payTest/bocPay";
    public static final String mPay = "/payTest/mPay";

    // Video record & preview Uri: folder = /video/xxxx
    public static final String videoRecord = "/video/record";
    public static final String videoPreview = "/video/preview";
    // mine folder     startWith(/mine/)
    public static final String setDarkMode = "/mine/set_darkMode";
}
