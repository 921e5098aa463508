// Stand-in for DevAppX's LogPrintUtils (io.github.afkt DevAppX, not served): a debug log line.
package dev.utils;

import android.util.Log;

public final class LogPrintUtils {

    private LogPrintUtils() {
    }

    public static void d(String message) {
        Log.d("DevUtils", String.valueOf(message));
    }
}
