// Stand-in for the MPay (pelsaro) pay SDK's logger: writes to logcat.
package com.pelsaro.pay.sdk.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "PelsaroPay";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
