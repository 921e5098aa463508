/*
 * Stateless static readers of the current Configuration and display: whether rotation should be
 * locked to portrait, the preview ratio for the present orientation, and the display rotation
 * mapped onto OrientationType names. Each call reads fresh values, so the results follow
 * configuration changes without any caching.
 */
package com.alibaba.yihutong.common.liveness.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;

/**
 * Screen facts for the liveness screens: which way the screen may turn and the camera view's
 * height-to-width ratio.
 */
public class SampleScreenDisplayHelper {
    public enum OrientationType {
        PORTRAIT, LANDSCAPE, PORTRAIT_REVERSE, LANDSCAPE_REVERSE
    }

    /** Phones (narrower than 600dp) stay portrait; tablets follow the device. */
    public static boolean isPortraitOnly(Context context) {
        // smallestScreenWidthDp ignores rotation. A 411dp phone is therefore portrait-only
        // whichever way it is held, while an 800dp tablet, or any device at exactly 600dp, may
        // turn.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /** The 640x480 camera frame seen upright: 4:3 tall in portrait, 3:4 in landscape. */
    public static double getAspectRatio(Context context) {
        // Anything but landscape, including an undefined orientation, counts as portrait. 640/480
        // gives 4/3 ≈ 1.333 there, and the inverse, 0.75, in landscape.
        boolean portrait = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        return portrait ? 4.0 / 3.0 : 3.0 / 4.0;
    }

    /** How the activity's screen is turned, as the liveness screens name it (ORIENTATION_TYPE_NAME). */
    public static String getOrientationTypeName(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return OrientationType.LANDSCAPE.name();
            case Surface.ROTATION_180:
                return OrientationType.PORTRAIT_REVERSE.name();
            case Surface.ROTATION_270:
                return OrientationType.LANDSCAPE_REVERSE.name();
            // ROTATION_0 and any unexpected rotation value both map to PORTRAIT.
            default:
                return OrientationType.PORTRAIT.name();
        }
    }
}
