// Stand-in for the teldalin library's screen-size helper: dip to pixels, and the screen width and height in pixels.
package com.teldalin.jiayonglib.module.view.util;

import android.content.Context;

public class DensityUtil2 {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
