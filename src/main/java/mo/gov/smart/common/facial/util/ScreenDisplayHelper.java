/*
 * Static check of whether a context's current configuration is landscape; any other orientation
 * value reads as false.
 */
package mo.gov.smart.common.facial.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen facts for the face capture.
 */
public final class ScreenDisplayHelper {

    private ScreenDisplayHelper() {
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
