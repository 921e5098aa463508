/*
 * Maps each web page option to the JSON key string that value() returns, so options are read under
 * fixed keys rather than by constant name.
 */
package com.alibaba.yihutong.common.h5plugin.govappbridge;

/**
 * <p>
 * 选项
 */
public enum WebOption {

    INIT_TITLE("title"),
    FIXED_TITLE("fixedTitle"),
    REDIRECT_URL("redirectUrl"),
    /**
     * 清除 cookie 标识
     */
    CLEAR_COOKIE("clearCookie"),
    NAV_BAR_COLOR("navBarColor"),
    TIMEOUT("timeout"),
    NEET_AUTH("needAuth"),
    /**
     * 新 web 打开模式
     */
    OPEN_MODE("openMode"),

    ACCOUNT_TYPE("authAccountType"),
    NEET_MOBILE("needMobile"),
    HEADER("header"),
    SET_HEADER("set_header"),
    HIDE_BOTTOM_BAR("hideBottomBar"),
    HIDE_NAVIGATION_BAR("hideNavigationBar"),
    HIDE_MENU("hideMenu"),

    /**
     * 二次确认
     */
    CONFIRM_QUIT("confirmQuit");

    private String value;

    /**
     * Each constant stores its key once here; renaming a constant leaves the JSON key unchanged,
     * but editing the string changes the key that is read.
     */
    WebOption(String value) {
        this.value = value;
    }

    /**
     * The key value in JSON
     */
    public String value() {
        return this.value;
    }

}
