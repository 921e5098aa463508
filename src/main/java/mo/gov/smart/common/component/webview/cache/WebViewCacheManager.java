/*
 * Checks whether an euid is listed in the comma-separated testEuids value of the remote URL
 * config.
 */
package mo.gov.smart.common.component.webview.cache;

import android.text.TextUtils;

import com.alibaba.yihutong.common.whitelist.WhiteListManager;

import java.util.Arrays;

/**
 * The accounts allowed the test entries in a production build: the euids the remote config lists
 * under "testEuids" (comma separated).
 */
public final class WebViewCacheManager {

    private static final WebViewCacheManager INSTANCE = new WebViewCacheManager();

    private WebViewCacheManager() {
    }

    public static WebViewCacheManager getInstance() {
        return INSTANCE;
    }

    public boolean isWhitelisted(String euid) {
        String euids = WhiteListManager.INSTANCE.getUrlConfigMap().get("testEuids");
        // Items are compared whole and untrimmed: with testEuids a,b the euid b matches. A null or
        // empty euid, or a missing config value, gives false.
        return !TextUtils.isEmpty(euid) && euids != null && Arrays.asList(euids.split(",")).contains(euid);
    }
}
