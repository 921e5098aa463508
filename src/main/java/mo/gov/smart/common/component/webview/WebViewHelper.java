/*
 * Static helpers for the web screens: clearing WebView cookies, reading a screen option with a
 * default, trimming strings in place, taking hosts from addresses, substring matching against
 * patterns, and stripping the govappfile prefix.
 */
package mo.gov.smart.common.component.webview;

import android.net.Uri;
import android.webkit.CookieManager;

import java.util.Map;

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
        // flush writes the cookie removal to persistent storage right away instead of waiting for
        // the cookie manager's own schedule.
        CookieManager.getInstance().flush();
    }

    /** The option's value in a web screen's options, or the default when it is not there. */
    public static Object getOption(Map<String, Object> options, WebOption option, Object defaultValue) {
        // A key that is present but holds null also yields the default.
        if (options == null || options.get(option.value()) == null) {
            return defaultValue;
        }
        return options.get(option.value());
    }

    public static void trimAll(String[] values) {
        for (int i = 0; i < values.length; i++) {
            // Changes the array in place. A null element throws.
            values[i] = values[i].trim();
        }
    }

    public static String getUriHost(Uri uri) {
        // An address without a host, such as a relative or opaque one, gives an empty string
        // instead of null, so callers can compare hosts without a null check.
        return uri.getHost() != null ? uri.getHost() : "";
    }

    public static String getBaseHost(String url) {
        return getUriHost(Uri.parse(url));
    }

    /** Whether the address holds any of the patterns. */
    public static boolean matchesAny(String[] patterns, String url) {
        for (String pattern : patterns) {
            // Empty patterns are skipped, because every string contains the empty string and would
            // always match.
            if (!pattern.isEmpty() && url.contains(pattern)) {
                return true;
            }
        }
        return false;
    }

    /** The file path of a govappfile:// address. */
    public static String toLocalPath(String url) {
        return url.substring("govappfile://".length());
    }
}
