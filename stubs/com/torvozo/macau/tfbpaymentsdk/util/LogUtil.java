// Stand-in for the TFB pay SDK's logger (com.torvozo.macau.tfbpaymentsdk): writes to logcat.
package com.torvozo.macau.tfbpaymentsdk.util;

import android.util.Log;

public class LogUtil {
    public static void e(String msg) {
        Log.e("TFBPaySDK", msg);
    }
}
