// Stand-in for com.githang:status-bar-compat (StatusBarCompat, not served by Maven Central): colours the status bar.
package com.githang.statusbar;

import android.app.Activity;

public class StatusBarCompat {
    /**
     * Only the bar colour is set here, while the library also turns the status-bar icons dark when
     * the colour is light.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
