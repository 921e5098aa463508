/*
 * Thin static wrappers over android.util.Log. log and info write at info level, debug and d at
 * debug level, warn at warn level, and e, error and logError at error level. Every message goes
 * through String.valueOf, so a null message is logged as the text "null".
 */
package com.alibaba.yihutong.common.utils;

import android.util.Log;

/**
 * App log helper over android.util.Log.
 */
public class LogUtil {

    /**
     * Tag used only by the one-argument log.
     */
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

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * Unlike the other overloads that take a Throwable, this one writes at info level.
     */
    public static void log(String tag, String msg, Throwable t) {
        Log.i(tag, String.valueOf(msg), t);
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
