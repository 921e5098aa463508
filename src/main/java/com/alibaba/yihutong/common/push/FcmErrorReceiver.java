/*
 * Broadcast receiver that reacts only to the FCM init error action, compared case-insensitively,
 * and reads its integer "error" extra with 0 as the default.
 */
package com.alibaba.yihutong.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FcmErrorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action.mpaas.push.error.fcm.init".equalsIgnoreCase(intent.getAction())) {
            int errorCode = intent.getIntExtra("error", 0);
            new StringBuilder()
                   .append("fcm error ")
                   .append(errorCode);
        }
    }
}
