// Stand-in for the teldalin picker library's screen-size helper: dip to pixels, and the screen width in pixels.
package com.teldalin.jiayonglib.module.view.util;

import android.content.Context;

public class DensityUtil2 {

    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
