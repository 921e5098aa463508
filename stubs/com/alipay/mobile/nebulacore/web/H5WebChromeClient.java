// Stand-in for the mPaaS Nebula H5 container: H5WebChromeClient, the container's default APWebChromeClient of a page.
package com.alipay.mobile.nebulacore.web;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.alipay.mobile.nebula.webview.APFileChooserParams;
import com.alipay.mobile.nebula.webview.APJsResult;
import com.alipay.mobile.nebula.webview.APWebChromeClient;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebulacore.core.H5PageImpl;

public class H5WebChromeClient implements APWebChromeClient {
    protected final H5PageImpl h5Page;

    public H5WebChromeClient(H5PageImpl page) {
        h5Page = page;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    /** False: the web view shows its own alert. */
    @Override
    public boolean onJsAlert(APWebView view, String url, String message, APJsResult result) {
        return false;
    }

    @Override
    public void onProgressChanged(APWebView view, int newProgress) {
    }

    @Override
    public void onReceivedTitle(APWebView view, String title) {
    }

    /** The container shows no custom (full-screen) view itself; subclasses do. */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
    }

    @Override
    public void onHideCustomView() {
    }

    /** Answers "no file": the container has no file chooser itself. */
    @Override
    @SuppressWarnings("unchecked")
    public void openFileChooser(ValueCallback<?> filePathCallback, boolean allowMultiple, APFileChooserParams fileChooserParams) {
        if (filePathCallback != null) {
            ((ValueCallback<Object>) filePathCallback).onReceiveValue(null);
        }
    }
}
