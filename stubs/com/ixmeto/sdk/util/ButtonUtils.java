// Stand-in for the BOC aggregated-pay SDK (com.ixmeto.sdk): tells a tap that follows the last one too closely.
package com.ixmeto.sdk.util;

import android.os.SystemClock;

public class ButtonUtils {
    private static long lastClick;

    public static boolean isFastDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClick != 0 && now - lastClick < interval;
        lastClick = now;
        return fast;
    }
}
