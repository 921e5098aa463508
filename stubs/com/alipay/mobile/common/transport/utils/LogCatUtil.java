// Stand-in for the mPaaS network SDK logger: writes to android.util.Log.
package com.alipay.mobile.common.transport.utils;

import android.util.Log;

public class LogCatUtil {
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }
}
