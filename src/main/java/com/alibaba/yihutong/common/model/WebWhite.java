/*
 * Serializable configuration with a whitelist, a regular-expression-style list named RegularList
 * and a Switch string, exposed only through getters and setters.
 */
package com.alibaba.yihutong.common.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class WebWhite implements Serializable {

    private List<String> whiteList;
    private List<String> RegularList;
    /**
     * Stored as a String rather than a boolean, and no value is checked here.
     */
    private String Switch;

    public List<String> getRegularList() {
        return RegularList;
    }

    public String getSwitch() {
        return Switch;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public void setRegularList(List<String> regularList) {
        RegularList = regularList;
    }

    public void setSwitch(String aSwitch) {
        Switch = aSwitch;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }
}
