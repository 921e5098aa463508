/*
 * Plain string store over the mo.gov.smart.login preferences. get returns null for a key never
 * written, and put writes asynchronously with apply.
 */
package mo.gov.smart.common.storage.prefs;

import android.content.Context;

import com.alibaba.yihutong.common.PaasGlobalManager;

/**
 * Login times of the accounts (epoch milliseconds as text), by account name, and the values that the React apps keep.
 */
public final class LoginPrefs {

    private static final String PREFS = "mo.gov.smart.login";

    private LoginPrefs() {
    }

    /**
     * Values are text, so a login time has to be parsed as a long by whoever reads it.
     */
    public static String get(String key) {
        return PaasGlobalManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * apply returns before the value reaches the disk, but a get in the same process sees it at
     * once.
     */
    public static void put(String key, String value) {
        PaasGlobalManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
