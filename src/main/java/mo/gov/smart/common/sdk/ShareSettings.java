/*
 * Drives the identity-data share web pages from the remote config's "shareUrl". The service counts
 * as enabled whenever that entry is non-empty, and both pages open in WebViewActivity. A per-user
 * status string is also kept in a private preferences file, keyed by euid.
 */
package mo.gov.smart.common.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.whitelist.WhiteListManager;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.component.webview.WebViewActivity;

/**
 * The share (identity data) service: open where the remote config names its page (shareUrl). Its settings page, its
 * consent page for an app's request (the page returns the access code as the web screen's "data" result), and the
 * last share status seen for each user.
 */
public final class ShareSettings {

    /**
     * The file holds one string entry per euid.
     */
    private static final String PREFS = "mo.gov.smart.share";

    private ShareSettings() {
    }

    private static String shareUrl() {
        // The config map is read on every call, so a config update takes effect at once. An absent
        // entry gives null.
        return WhiteListManager.INSTANCE.getUrlConfigMap().get("shareUrl");
    }

    public static boolean isShareEnabled() {
        // Both null and "" mean the service is disabled.
        return !TextUtils.isEmpty(shareUrl());
    }

    public static void openShareSetting(Activity activity) {
        if (isShareEnabled()) {
            // Nothing happens when the service is disabled.
            WebViewActivity.open(activity, shareUrl(), activity.getString(R.string.smart_share_data), null);
        }
    }

    /** Opens the consent page for the app's token; false when the service is not open. */
    public static boolean requestAccessData(Activity activity, String token, int requestCode) {
        if (!isShareEnabled()) {
            return false;
        }
        // The path segment "consent" is appended to the configured URL and the token is added as a
        // query parameter. Uri.Builder encodes the token, so characters such as "&" cannot break
        // the query.
        Uri uri = Uri.parse(shareUrl()).buildUpon().appendPath("consent").appendQueryParameter("token", token).build();
        // The result comes back to the caller's onActivityResult under requestCode.
        activity.startActivityForResult(WebViewActivity.buildIntent(activity, uri, activity.getString(R.string.smart_share_data), null),
                requestCode);
        return true;
    }

    public static void saveShareStatus(String euid, String status) {
        // A later save for the same euid overwrites the earlier status.
        PaasGlobalManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(euid, status).apply();
    }

    public static String getShareStatus(String euid) {
        // Returns null for a user whose status was never saved.
        return PaasGlobalManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(euid, null);
    }
}
