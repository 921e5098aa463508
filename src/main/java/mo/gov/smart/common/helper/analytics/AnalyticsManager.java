/*
 * Stores the analytics on/off switches and the push token as entries in the app's shared
 * preferences through SharedPrefsUtil. Every method is a static write; stopTracking and resetUser
 * each just turn one switch off.
 */
package mo.gov.smart.common.helper.analytics;

import com.alibaba.yihutong.common.utils.SharedPrefsUtil;

/**
 * The analytics switches (tracking, per-user tracking), kept in the app's preferences.
 */
public final class AnalyticsManager {

    /**
     * Preference keys: if they change, values already stored under the old keys are no longer
     * overwritten by these methods.
     */
    private static final String KEY_TRACKING = "smart_analytics_tracking";
    private static final String KEY_USER_TRACKING = "smart_analytics_user_tracking";
    private static final String KEY_PUSH_TOKEN = "smart_analytics_push_token";

    private AnalyticsManager() {
    }

    public static void setTracking(boolean enabled) {
        SharedPrefsUtil.putBoolean(KEY_TRACKING, enabled);
    }

    public static void setUserTracking(boolean enabled) {
        SharedPrefsUtil.putBoolean(KEY_USER_TRACKING, enabled);
    }

    /** Forgets the user: per-user tracking is off until the next session. */
    public static void resetUser() {
        setUserTracking(false);
    }

    /** Keeps the device's newest push token. */
    public static void updatePushToken(String token) {
        SharedPrefsUtil.putString(KEY_PUSH_TOKEN, token);
    }

    public static void stopTracking() {
        setTracking(false);
    }
}
