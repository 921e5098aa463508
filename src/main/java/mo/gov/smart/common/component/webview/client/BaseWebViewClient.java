/*
 * Base WebViewClient holding extra request headers that subclasses attach when they load a URL
 * themselves. Headers, once added, are kept for every later load.
 */
package mo.gov.smart.common.component.webview.client;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The web screens' client: keeps the extra request headers (the account's Authorization) that the
 * screen's own pages are loaded with.
 */
public class BaseWebViewClient extends WebViewClient {

    /**
     * A later addHeader call with the same name replaces the earlier value.
     */
    private final Map<String, String> headers = new HashMap<>();

    /** When set, links to the screen's own pages are loaded here with the headers. */
    protected boolean interceptEnabled = true;

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public boolean hasHeaders() {
        return !headers.isEmpty();
    }

    public boolean hasAuthHeader() {
        return headers.containsKey("Authorization");
    }

    public void loadWithHeaders(WebView view, String url) {
        // The same map is passed on every load, so a header added after one load applies to the
        // next.
        view.loadUrl(url, headers);
    }

    /**
     * Only the request's URL is used. Its method and its own headers are not carried over.
     */
    public void loadWithHeaders(WebView view, WebResourceRequest request) {
        loadWithHeaders(view, request.getUrl().toString());
    }
}
