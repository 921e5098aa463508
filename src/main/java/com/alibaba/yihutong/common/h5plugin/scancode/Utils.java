/*
 * Holds static scan-screen helpers; the private constructor stops instances, and toast shows a
 * message briefly.
 */
package com.alibaba.yihutong.common.h5plugin.scancode;

import android.content.Context;
import android.widget.Toast;

/**
 * Helpers of the scan screens.
 */
public final class Utils {

    private Utils() {
    }

    /** Shows message as a short toast. */
    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
