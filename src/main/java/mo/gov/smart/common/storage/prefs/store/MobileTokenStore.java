/*
 * Reads, writes and removes one string under the MobileToken key through SharedPrefsUtil. get
 * returns null when nothing is stored.
 */
package mo.gov.smart.common.storage.prefs.store;

import com.alibaba.yihutong.common.utils.SharedPrefsUtil;

/**
 * The mobile token of the current session, kept in the app's preferences.
 */
public final class MobileTokenStore {

    private static final String KEY = "MobileToken";

    private MobileTokenStore() {
    }

    public static String get() {
        return SharedPrefsUtil.getPreferences().getString(KEY, null);
    }

    public static void set(String value) {
        SharedPrefsUtil.putString(KEY, value);
    }

    /**
     * Removes the key instead of writing an empty value, so get returns null again after the
     * session ends.
     */
    public static void clear() {
        SharedPrefsUtil.getEditor().remove(KEY).apply();
    }
}
