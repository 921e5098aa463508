/*
 * Serializable holder with the same fields as TitleBarAbout: two flags set false by the
 * constructor and two strings that stay null until set.
 */
package com.alibaba.yihutong.common.h5plugin.intercept;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class TitleBarAboutInfo implements Serializable {
    private boolean exist;
    private boolean tab;
    private String nh;
    private String sh;
    /**
     * The flags are set explicitly here, although booleans already start false, so a new instance
     * reads exist=false and tab=false.
     */
    public TitleBarAboutInfo() {
        this.exist = false;
        this.tab = false;
    }

    public boolean isExist() {
        return exist;
    }

    public boolean isTab() {
        return tab;
    }

    public String getNh() {
        return nh;
    }

    public String getSh() {
        return sh;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public void setTab(boolean tab) {
        this.tab = tab;
    }

    public void setNh(String nh) {
        this.nh = nh;
    }

    public void setSh(String sh) {
        this.sh = sh;
    }
}
