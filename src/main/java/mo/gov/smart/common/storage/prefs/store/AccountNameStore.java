package mo.gov.smart.common.storage.prefs.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.yihutong.common.PaasGlobalManager;

/**
 * One stored value of the current session, kept in preferences.
 */
public final class AccountNameStore {

    private static final String PREFS = "mo.gov.smart.session";
    private static final String KEY = "AccountName";

    private AccountNameStore() {
    }

    private static SharedPreferences prefs() {
        return PaasGlobalManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String get() {
        return prefs().getString(KEY, null);
    }

    public static void set(String value) {
        prefs().edit().putString(KEY, value).apply();
    }

    public static void clear() {
        prefs().edit().remove(KEY).apply();
    }
}
