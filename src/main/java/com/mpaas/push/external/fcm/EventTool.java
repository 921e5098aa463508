/*
 * Reports an FCM initialisation failure as a broadcast with action ACTION_FCM_INIT_ERROR, carrying
 * the integer Play services code in the "error" extra.
 */
package com.mpaas.push.external.fcm;

import android.content.Context;
import android.content.Intent;

public class EventTool {

    /**
     * String error type id
     */
    public static final String ACTION_FCM_INIT_ERROR = "action.mpaas.push.error.fcm.init";

    public static void postErrorEvent(Context cxt, int errorCode) {
        Intent intent = new Intent(ACTION_FCM_INIT_ERROR);
        intent.putExtra("error", errorCode);
        cxt.sendBroadcast(intent);
    }
}
