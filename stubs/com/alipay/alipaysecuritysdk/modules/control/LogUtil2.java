// Stand-in for the Alipay security SDK's logger: writes to Android's log.
package com.alipay.alipaysecuritysdk.modules.control;

import android.util.Log;

public class LogUtil2 {

    public static void logException(String tag, Throwable e) {
        Log.w(tag, e);
    }
}
