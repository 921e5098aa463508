// Stand-in for the mPaaS Nebula H5 container: APFileChooserParams, what a page's file input asks for.
package com.alipay.mobile.nebula.webview;

import android.content.Intent;
import android.webkit.WebChromeClient;

public class APFileChooserParams {
    private final WebChromeClient.FileChooserParams params;

    public APFileChooserParams(WebChromeClient.FileChooserParams params) {
        this.params = params;
    }

    public String[] getAcceptTypes() {
        return params.getAcceptTypes();
    }

    /** One of WebChromeClient.FileChooserParams.MODE_*. */
    public int getMode() {
        return params.getMode();
    }

    public Intent createIntent() {
        return params.createIntent();
    }
}
