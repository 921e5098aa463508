/*
 * Carries the page description that an H5 openPage call sends, filled by parsing the JS message
 * and read by OpenPagePlugin to build navigation extras. It is Serializable, and its options field
 * is placed whole into the extras.
 */
package com.alibaba.yihutong.common.h5plugin.openPage;

import androidx.annotation.Keep;

import com.alibaba.yihutong.common.h5plugin.openUrl.UrlOptions;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class Page implements Serializable {
    private String anim;
    /**
     * Declared as HashMap rather than Map so it is Serializable and can go straight into a Bundle
     * through putSerializable.
     */
    private HashMap<String, String> headers;
    private String moGovAppId;
    private List<String> offlinePaths;
    private String path;
    private UrlOptions options;
    /**
     * Each entry is copied into the page extras as a string, after the fixed keys.
     */
    private Map<String, String> passData;
    /**
     * Defaults to false, giving needAuthV2 = "false" when the caller omits it.
     */
    private boolean isAuthPage = false;
    private boolean isRequestIdentity = false;
    private boolean isEncodeAuth;
    /**
     * Passed on as the systemUA string, and false when absent.
     */
    private boolean systemUserAgent;
    /**
     * Defaults to true, so OpenPagePlugin sends useSystemCore = false unless the caller sets useUc
     * to false.
     */
    private boolean useUc = true;

    public Page() {
    }

    public Page(String path) {
        this.path = path;
    }

    public String getAnim() {
        return anim;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getMoGovAppId() {
        return moGovAppId;
    }

    public List<String> getOfflinePaths() {
        return offlinePaths;
    }

    public UrlOptions getOptions() {
        return options;
    }

    public Map<String, String> getPassData() {
        return passData;
    }

    public String getPath() {
        return path;
    }

    public boolean isAuthPage() {
        return isAuthPage;
    }


    public boolean isEncodeAuth() {
        return isEncodeAuth;
    }

    public boolean isSystemUserAgent() {
        return systemUserAgent;
    }

    public boolean isUseUc() {
        return useUc;
    }

    public void setAnim(String anim) {
        this.anim = anim;
    }

    public void setAuthPage(boolean authPage) {
        isAuthPage = authPage;
    }

    public void setEncodeAuth(boolean encodeAuth) {
        isEncodeAuth = encodeAuth;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setMoGovAppId(String moGovAppId) {
        this.moGovAppId = moGovAppId;
    }

    public void setOfflinePaths(List<String> offlinePaths) {
        this.offlinePaths = offlinePaths;
    }

    public void setOptions(UrlOptions options) {
        this.options = options;
    }

    public void setPassData(Map<String, String> passData) {
        this.passData = passData;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSystemUserAgent(boolean systemUserAgent) {
        this.systemUserAgent = systemUserAgent;
    }

    public void setUseUc(boolean useUc) {
        this.useUc = useUc;
    }


    /**
     * Lists only path, anim, options, passData, headers and useUc, leaving out the auth flags,
     * moGovAppId and offlinePaths.
     */
    @Override
    public String toString() {
        return "Page{" +
                "path='" + path + '\'' +
                ", anim='" + anim + '\'' +
                ", options=" + options +
                ", passData=" + passData +
                ", headers=" + headers +
                ", useUc=" + useUc +
                '}';
    }
}
