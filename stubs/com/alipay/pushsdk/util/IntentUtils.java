// Stand-in for the mPaaS push SDK's intent helper: the PendingIntent flags with FLAG_IMMUTABLE added.
package com.alipay.pushsdk.util;

import android.app.PendingIntent;

public class IntentUtils {

    public static int immutable(int flags) {
        return flags | PendingIntent.FLAG_IMMUTABLE;
    }
}
