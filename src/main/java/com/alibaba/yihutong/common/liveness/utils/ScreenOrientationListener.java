/*
 * Turns raw rotation angles from OrientationEventListener into requested screen orientations on
 * the given activity, and records each request in currentOrientation. Angles near 0 pick portrait,
 * near 270 landscape, near 90 reverse landscape and near 180 reverse portrait. The two landscape
 * turns are skipped when SampleScreenDisplayHelper.isPortraitOnly reports true for the activity.
 * As with any OrientationEventListener, callbacks arrive only after enable() is called.
 */
package com.alibaba.yihutong.common.liveness.utils;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

public class ScreenOrientationListener extends OrientationEventListener {
    private Activity activity;
    /**
     * Starts as PORTRAIT and is overwritten only in branches that actually request a new
     * orientation.
     */
    private SampleScreenDisplayHelper.OrientationType currentOrientation = SampleScreenDisplayHelper.OrientationType.PORTRAIT;
    public ScreenOrientationListener(Activity activity) {
        super(activity);
        this.activity = activity;
    }
    // Requests the screen orientation that matches the device rotation angle
    @Override
    public void onOrientationChanged(int i) {
        // Read fresh on every callback so the portrait checks see the activity's current
        // configuration.
        Configuration config = activity.getResources().getConfiguration();
        // The i >= 0 test keeps ORIENTATION_UNKNOWN (-1, device lying flat) out of this branch,
        // and -1 matches no later branch either. The exact boundaries 45, 135, 225 and 315 match
        // no branch, so the orientation stays unchanged there.
        if ((i >= 0 && i < 45) || i > 315) {
            if (config.orientation != ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
                currentOrientation = SampleScreenDisplayHelper.OrientationType.PORTRAIT;
            }
        } else if (!SampleScreenDisplayHelper.isPortraitOnly(activity) && i > 225 && i < 315) {
            activity.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
            currentOrientation = SampleScreenDisplayHelper.OrientationType.LANDSCAPE;
        } else if (!SampleScreenDisplayHelper.isPortraitOnly(activity) && i > 45 && i < 135) {
            activity.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            currentOrientation = SampleScreenDisplayHelper.OrientationType.LANDSCAPE_REVERSE;
        } else if (i > 135 && i < 225) {
            if (config.orientation != ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                currentOrientation = SampleScreenDisplayHelper.OrientationType.PORTRAIT_REVERSE;
            }
        }
    }
}
