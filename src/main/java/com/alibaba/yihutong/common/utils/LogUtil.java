package com.alibaba.yihutong.common.utils;

import android.util.Log;

/**
 * App log helper over android.util.Log.
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "Yihutong";

    public static void log(String msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
