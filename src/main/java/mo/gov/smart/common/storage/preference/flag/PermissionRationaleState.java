/*
 * A boolean flag under identity_permission_requested, which stays false until setRequested writes
 * it.
 */
package mo.gov.smart.common.storage.preference.flag;

import com.alibaba.yihutong.common.utils.SharedPrefsUtil;

/**
 * Whether the camera permissions of the identity screens were asked for once, kept in the app's
 * preferences: only then can a refusal be told apart from a permission never asked.
 */
public final class PermissionRationaleState {

    private static final String KEY = "identity_permission_requested";

    private PermissionRationaleState() {
    }

    public static boolean isRequested() {
        return SharedPrefsUtil.getPreferences().getBoolean(KEY, false);
    }

    /**
     * Writes through SharedPrefsUtil. Only another call with false brings back the state in which
     * a refusal looks like a permission never asked for.
     */
    public static void setRequested(Boolean requested) {
        SharedPrefsUtil.putBoolean(KEY, requested);
    }
}
