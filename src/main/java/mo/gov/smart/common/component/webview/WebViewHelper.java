package mo.gov.smart.common.component.webview;

import android.webkit.CookieManager;

import com.alibaba.yihutong.common.utils.MogovWebviewManagerKt;

public final class WebViewHelper {

    private WebViewHelper() {
    }

    /** Removes the web views' cookies: all of them (as the web container does), or only the session ones. */
    public static void clearCookies(boolean all) {
        if (all) {
            MogovWebviewManagerKt.initWebCookie();
        } else {
            CookieManager.getInstance().removeSessionCookies(null);
        }
        CookieManager.getInstance().flush();
    }
}
