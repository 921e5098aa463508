// Stand-in for the mPaaS Nebula H5 container: APDownloadListener, a download the page starts.
package com.alipay.mobile.nebula.webview;

public interface APDownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
