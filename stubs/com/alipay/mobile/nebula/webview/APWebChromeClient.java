// Stand-in for the mPaaS Nebula H5 container: APWebChromeClient, UI callbacks of an APWebView.
package com.alipay.mobile.nebula.webview;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

public interface APWebChromeClient {
    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    /** True when the client shows the alert itself (and ends result). */
    boolean onJsAlert(APWebView view, String url, String message, APJsResult result);

    void onProgressChanged(APWebView view, int newProgress);

    void onReceivedTitle(APWebView view, String title);

    void onShowCustomView(View view, CustomViewCallback callback);

    void onHideCustomView();

    /** A page asks for files; the client answers through filePathCallback (a ValueCallback<Uri[]>). */
    void openFileChooser(ValueCallback<?> filePathCallback, boolean allowMultiple, APFileChooserParams fileChooserParams);

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
