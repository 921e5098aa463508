// Stand-in for the mPaaS Nebula H5 container: APWebSettings, the settings of an APWebView.
package com.alipay.mobile.nebula.webview;

import android.webkit.WebSettings;

public class APWebSettings {
    private final WebSettings settings;

    public APWebSettings(WebSettings settings) {
        this.settings = settings;
    }

    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        settings.setUserAgentString(ua);
    }

    public boolean getJavaScriptEnabled() {
        return settings.getJavaScriptEnabled();
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    public void setDomStorageEnabled(boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }

    public boolean getDatabaseEnabled() {
        return settings.getDatabaseEnabled();
    }

    public void setDatabaseEnabled(boolean enabled) {
        settings.setDatabaseEnabled(enabled);
    }

    /** Kept only, not passed on: Android's WebView picks its own database path. */
    private String databasePath;

    public String getDatabasePath() {
        return databasePath;
    }

    public void setDatabasePath(String path) {
        databasePath = path;
    }

    /** No-op: Android's WebView has no application cache since API 33. */
    public void setAppCachePath(String path) {
    }

    /** No-op: Android's WebView has no application cache since API 33. */
    public void setAppCacheEnabled(boolean enabled) {
    }

    public int getCacheMode() {
        return settings.getCacheMode();
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public int getMixedContentMode() {
        return settings.getMixedContentMode();
    }

    public void setMixedContentMode(int mode) {
        settings.setMixedContentMode(mode);
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public int getTextZoom() {
        return settings.getTextZoom();
    }

    public void setTextZoom(int zoom) {
        settings.setTextZoom(zoom);
    }
}
