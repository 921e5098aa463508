/*
 * Reads, writes and removes one string under the AccountType key through SharedPrefsUtil. get
 * returns null when nothing is stored.
 */
package mo.gov.smart.common.storage.prefs.store;

import com.alibaba.yihutong.common.utils.SharedPrefsUtil;

/**
 * The account type of the current session, kept in the app's preferences.
 */
public final class AccountTypeStore {

    private static final String KEY = "AccountType";

    private AccountTypeStore() {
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
