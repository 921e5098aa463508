/*
 * Serializable set of display options for opening a URL in the H5 container: titles, colors, which
 * bars, menu and shadow to hide, back-key handling and whether to hide link suffix parameters. An
 * instance comes from one of three constructors and is then filled through setters, and no
 * accessor does more than read or write its own field. Some defaults differ from Java's zero
 * values: the menu starts hidden, and the title and menu-title colors start white. Several
 * booleans have both primitive and boxed accessors, and the menu option type is exposed as a raw
 * string and as an H5OptionView.OptionType.
 */
package com.alibaba.yihutong.common.h5plugin.openUrl;

import android.graphics.Color;

import androidx.annotation.Keep;

import com.alibaba.yihutong.common.h5plugin.provider.H5OptionView;

import java.io.Serializable;

@Keep
public class UrlOptions implements Serializable {
    /**
     * 高级设置
     */
    private String title;
    private String fixedTitle;
    private String redirectUrl;
    private String navBarColor;
    private String openMode;
    private boolean isRegisterPage;
    private boolean hideBottomBar;
    /**
     * The menu stays hidden unless a caller sets this to false.
     */
    private boolean hideMenu = true;
    private boolean hideNavigationBar;
    private boolean hideShadow = false;
    private String menuTitle;
    /**
     * Colors are packed ARGB ints such as Color.WHITE, unlike navBarColor, which is kept as a
     * string.
     */
    private int menuTitleColor = Color.WHITE;
    private String menuOptionType;
    private int menuFont;
    private int titleColor = Color.WHITE;
    private boolean gestureBack = false;
    /**
     * Defaults to false, so the H5 page handles the back key.
     */
    private boolean webviewBack = false; //是否需要接管返回键，默认H5接管
    private boolean isHideSuffixParams = false; //是否需要隐藏链接后缀参数

    public UrlOptions() {

    }

    /**
     * Every other field keeps its default, so hideMenu stays true and both colors stay white.
     */
    public UrlOptions(boolean hideNavigationBar) {
        this.hideNavigationBar = hideNavigationBar;
    }

    public UrlOptions(String title, boolean hideNavigationBar) {
        this.title = title;
        this.hideNavigationBar = hideNavigationBar;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getFixedTitle() {
        return fixedTitle;
    }

    public void setFixedTitle(String fixedTitle) {
        this.fixedTitle = fixedTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNavBarColor() {
        return navBarColor;
    }

    public void setNavBarColor(String navBarColor) {
        this.navBarColor = navBarColor;
    }

    public String getOpenMode() {
        return openMode;
    }

    public void setOpenMode(String openMode) {
        this.openMode = openMode;
    }

    public boolean isRegisterPage() {
        return isRegisterPage;
    }

    /**
     * Because the getter is isRegisterPage and the setter is setRegisterPage, bean tools see a
     * property named "registerPage", not the field name.
     */
    public void setRegisterPage(boolean registerPage) {
        isRegisterPage = registerPage;
    }

    public boolean isHideBottomBar() {
        return hideBottomBar;
    }

    public void setHideBottomBar(boolean hideBottomBar) {
        this.hideBottomBar = hideBottomBar;
    }

    public boolean isHideMenu() {
        return hideMenu;
    }

    public void setHideMenu(boolean hideMenu) {
        this.hideMenu = hideMenu;
    }

    public boolean isHideNavigationBar() {
        return hideNavigationBar;
    }

    public void setHideNavigationBar(boolean hideNavigationBar) {
        this.hideNavigationBar = hideNavigationBar;
    }

    public boolean isHideShadow() {
        return hideShadow;
    }

    public void setHideShadow(boolean hideShadow) {
        this.hideShadow = hideShadow;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public int getMenuTitleColor() {
        return menuTitleColor;
    }

    public void setMenuTitleColor(int menuTitleColor) {
        this.menuTitleColor = menuTitleColor;
    }

    /**
     * Returns the raw string. The setter setMenuOptionType takes a string, but the getter with the
     * matching name, getMenuOptionType, returns the enum.
     */
    public String getOptionMenuType() {
        return menuOptionType;
    }

    public void setMenuOptionType(String menuOptionType) {
        this.menuOptionType = menuOptionType;
    }

    /**
     * The conversion runs on every call through OptionType.valueOfName, which alone decides the
     * result for a null or unknown name.
     */
    public H5OptionView.OptionType getMenuOptionType() {
        return H5OptionView.OptionType.valueOfName(menuOptionType);
    }

    public int getMenuFont() {
        return menuFont;
    }

    public void setMenuFont(int menuFont) {
        this.menuFont = menuFont;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * Boxed overloads unbox their argument, so passing null throws NullPointerException.
     */
    public void setHideBottomBar(Boolean hideBottomBar) {
        this.hideBottomBar = hideBottomBar;
    }

    public void setHideMenu(Boolean hideMenu) {
        this.hideMenu = hideMenu;
    }

    public void setHideNavigationBar(Boolean hideNavigationBar) {
        this.hideNavigationBar = hideNavigationBar;
    }

    /**
     * Boxed getters autobox the primitive fields, so they never return null.
     */
    public Boolean getHideBottomBar() {
        return hideBottomBar;
    }

    public Boolean getHideMenu() {
        return hideMenu;
    }

    public Boolean getHideNavigationBar() {
        return hideNavigationBar;
    }

    public boolean isGestureBack() {
        return gestureBack;
    }

    public void setGestureBack(boolean gestureBack) {
        this.gestureBack = gestureBack;
    }

    public boolean isWebviewBack() {
        return webviewBack;
    }

    public void setWebviewBack(boolean webviewBack) {
        this.webviewBack = webviewBack;
    }

    public boolean isHideSuffixParams() {
        return isHideSuffixParams;
    }

    /**
     * Bean tools name this property "hideSuffixParams", while the field is isHideSuffixParams.
     */
    public void setHideSuffixParams(boolean isHideSuffixParams) {
        this.isHideSuffixParams = isHideSuffixParams;
    }

    @Override
    public String toString() {
        return "UrlOptions{" +
                "title='" + title + '\'' +
                ", fixedTitle='" + fixedTitle + '\'' +
                ", redirectUrl='" + redirectUrl + '\'' +
                ", navBarColor='" + navBarColor + '\'' +
                ", openMode='" + openMode + '\'' +
                ", isRegisterPage=" + isRegisterPage +
                ", hideBottomBar=" + hideBottomBar +
                ", hideMenu=" + hideMenu +
                ", hideNavigationBar=" + hideNavigationBar +
                ", hideShadow=" + hideShadow +
                ", menuTitle='" + menuTitle + '\'' +
                ", menuTitleColor=" + menuTitleColor +
                ", menuOptionType='" + menuOptionType + '\'' +
                ", menuFont=" + menuFont +
                ", titleColor=" + titleColor +
                ", gestureBack=" + gestureBack +
                ", webviewBack=" + webviewBack +
                ", isHideSuffixParams=" + isHideSuffixParams +
                '}';
    }
}
