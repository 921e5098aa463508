package mo.gov.smart.common.component.webview;

import android.webkit.CookieManager;

public final class WebViewHelper {

    private WebViewHelper() {
    }

    /** Removes the web views' cookies (all of them, or only the session ones). */
    public static void clearCookies(boolean all) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (all) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeSessionCookies(null);
        }
        cookieManager.flush();
    }
}
