// Stand-in for the mPaaS Bluetooth SDK's logger: writes to Android's log.
package com.alipay.android.phone.bluetoothsdk;

import android.util.Log;

public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
