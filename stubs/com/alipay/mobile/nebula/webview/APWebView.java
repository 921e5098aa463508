// Stand-in for the mPaaS Nebula H5 container: APWebView, the page's web view (an android.webkit.WebView).
package com.alipay.mobile.nebula.webview;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.Map;

public class APWebView {
    private final WebView webView;
    private final APWebSettings settings;
    private APWebViewClient webViewClient;
    private APWebChromeClient webChromeClient;

    public APWebView(Context context) {
        webView = new WebView(context);
        settings = new APWebSettings(webView.getSettings());
    }

    public View getView() {
        return webView;
    }

    public APWebSettings getSettings() {
        return settings;
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public String getTitle() {
        return webView.getTitle();
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        webView.loadUrl(url, headers);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        webView.evaluateJavascript(script, resultCallback);
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void setDownloadListener(APDownloadListener listener) {
        webView.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    /**
     * The client is only kept here and never set on the WebView, so it is called only when
     * H5PageImpl's own WebView client passes a callback on. The container's web view instead hands
     * its client the load callbacks itself.
     */
    public void setWebViewClient(APWebViewClient client) {
        webViewClient = client;
    }

    public APWebViewClient getWebViewClient() {
        return webViewClient;
    }

    /**
     * The client is only kept here, as with setWebViewClient: it is called only when H5PageImpl's
     * own WebChromeClient passes a callback on.
     */
    public void setWebChromeClient(APWebChromeClient client) {
        webChromeClient = client;
    }

    public APWebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void reload() {
        webView.reload();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    public void clearHistory() {
        webView.clearHistory();
    }

    /** No-op on this web view, as on Android's since API 19. */
    public void freeMemory() {
    }

    public void destroy() {
        webView.destroy();
    }
}
