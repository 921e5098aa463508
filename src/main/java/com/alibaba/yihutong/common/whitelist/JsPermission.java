/*
 * Serializable holder for three string lists and one map from a string to string lists, read and
 * written through plain getters and setters. @Keep stops code shrinking from removing or renaming
 * it. No defaults are filled in, so any field that is never set stays null, and readers must allow
 * for that.
 */
package com.alibaba.yihutong.common.whitelist;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Keep
public class JsPermission implements Serializable {
    private List<String> whiteListJs;
    private List<String> publicJs;
    private List<String> grantAuthorizationJs;
    private Map<String, List<String>> exceptionJs;

    public Map<String, List<String>> getExceptionJs() {
        return exceptionJs;
    }

    public List<String> getGrantAuthorizationJs() {
        return grantAuthorizationJs;
    }

    public List<String> getPublicJs() {
        return publicJs;
    }

    public List<String> getWhiteListJs() {
        return whiteListJs;
    }

    public void setExceptionJs(Map<String, List<String>> exceptionJs) {
        this.exceptionJs = exceptionJs;
    }

    public void setGrantAuthorizationJs(List<String> grantAuthorizationJs) {
        this.grantAuthorizationJs = grantAuthorizationJs;
    }

    public void setPublicJs(List<String> publicJs) {
        this.publicJs = publicJs;
    }

    public void setWhiteListJs(List<String> whiteListJs) {
        this.whiteListJs = whiteListJs;
    }
}
