/*
 * Keeps one preference flag that can only be switched on, recording that the user has reordered
 * the service grid.
 */
package mo.gov.smart.common.util;

import android.content.Context;

import com.alibaba.yihutong.common.utils.SharedPrefsUtil;

/**
 * Whether the user has reordered the service grid, kept in the app's preferences: from then on the
 * groups are listed by the user's positions first.
 */
public final class ServiceUtils {

    private static final String KEY = "service_custom_sorted";

    private ServiceUtils() {
    }

    public static boolean isCustomSorted(Context context) {
        // False until setCustomSorted has run once; nothing here ever resets it.
        return SharedPrefsUtil.getPreferences().getBoolean(KEY, false);
    }

    public static void setCustomSorted(Context context) {
        // Writes true under the same key that isCustomSorted reads.
        SharedPrefsUtil.putBoolean(KEY, true);
    }
}
