// Stand-in for the mPaaS Nebula H5 container: H5StatusBarUtils, the status bar's height.
package com.alipay.mobile.nebula.util;

import android.content.Context;

public class H5StatusBarUtils {
    /** The status bar height in pixels (the system's status_bar_height dimen), 0 when unknown. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
