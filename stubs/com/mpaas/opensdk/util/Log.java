// Stand-in for the mPaaS open SDK's log helper: Log.e goes to logcat.
package com.mpaas.opensdk.util;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
