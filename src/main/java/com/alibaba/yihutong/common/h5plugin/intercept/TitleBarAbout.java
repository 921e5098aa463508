/*
 * Serializable result of the needShowTitleBar bridge call, carrying two flags that default to
 * false and two string values that stay null until set.
 */
package com.alibaba.yihutong.common.h5plugin.intercept;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class TitleBarAbout implements Serializable {

    /**
     * Both flags start false, so a host without a title view reports exist=false.
     */
    private boolean isExist=false;
    private boolean isTab=false;
    private String nh;
    private String sh;

    public boolean isExist() {
        return isExist;
    }

    public void setExist(boolean exist) {
        isExist = exist;
    }

    public boolean isTab() {
        return isTab;
    }

    public void setTab(boolean tab) {
        isTab = tab;
    }

    public String getNh() {
        return nh;
    }

    public void setNh(String nh) {
        this.nh = nh;
    }

    public String getSh() {
        return sh;
    }

    public void setSh(String sh) {
        this.sh = sh;
    }
}
