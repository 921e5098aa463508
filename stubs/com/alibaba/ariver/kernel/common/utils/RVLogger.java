// Stand-in for the Ariver (mini-program engine) logger: RVLogger.w goes to logcat.
package com.alibaba.ariver.kernel.common.utils;

import android.util.Log;

public class RVLogger {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
