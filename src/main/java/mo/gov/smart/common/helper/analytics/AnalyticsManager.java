package mo.gov.smart.common.helper.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.yihutong.common.PaasGlobalManager;

/**
 * The analytics switches (tracking, per-user tracking), kept in preferences.
 */
public final class AnalyticsManager {

    private static final String PREFS = "mo.gov.smart.analytics";
    private static final String KEY_TRACKING = "tracking";
    private static final String KEY_USER_TRACKING = "user_tracking";

    private AnalyticsManager() {
    }

    private static SharedPreferences prefs() {
        return PaasGlobalManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setTracking(boolean enabled) {
        prefs().edit().putBoolean(KEY_TRACKING, enabled).apply();
    }

    public static void setUserTracking(boolean enabled) {
        prefs().edit().putBoolean(KEY_USER_TRACKING, enabled).apply();
    }

    /** Forgets the user: per-user tracking is off until the next session. */
    public static void resetUser() {
        prefs().edit().putBoolean(KEY_USER_TRACKING, false).apply();
    }

    public static void stopTracking() {
        prefs().edit().putBoolean(KEY_TRACKING, false).apply();
    }

    public static boolean isTracking() {
        return prefs().getBoolean(KEY_TRACKING, false);
    }
}
