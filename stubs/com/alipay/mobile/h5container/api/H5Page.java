// Stand-in for the mPaaS Nebula H5 container: H5Page, one H5 page (a web view, its bridge and plugins).
package com.alipay.mobile.h5container.api;

import android.view.View;

import com.alipay.mobile.nebula.webview.APWebView;

public interface H5Page {
    APWebView getWebView();

    H5Bridge getBridge();

    View getContentView();

    /** The URL loaded now (the start URL before the first load). */
    String getUrl();

    void loadUrl(String url);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void setH5ErrorHandler(H5ErrorHandler handler);

    void setExtra(String key, Object value);

    /** Embedded native views of the page; null, as this container embeds none. */
    H5EmbededViewProvider getEmbededViewProvider();

    H5EmbededViewProvider getNewEmbedViewProvider();

    /** Releases the page's plugins. */
    void onRelease();

    interface H5ErrorHandler {
        /** Called when the main frame fails to load; true when the handler has dealt with it. */
        boolean shouldInterceptError(String url, int errorCode);
    }

    interface H5EmbededViewProvider {
        void releaseView();
    }
}
