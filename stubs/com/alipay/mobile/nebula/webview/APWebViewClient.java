// Stand-in for the mPaaS Nebula H5 container: APWebViewClient, load callbacks of an APWebView (all no-ops here).
package com.alipay.mobile.nebula.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;

public class APWebViewClient {
    /** True when the client takes the URL itself, so the web view does not load it. */
    public boolean shouldOverrideUrlLoading(APWebView view, String url) {
        return false;
    }

    public void onPageStarted(APWebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(APWebView view, String url) {
    }

    public void onReceivedError(APWebView view, int errorCode, String description, String failingUrl) {
    }

    /** A response to use instead of loading the URL, or null. */
    public WebResourceResponse shouldInterceptRequest(APWebView view, String url) {
        return null;
    }
}
