/*
 * Broadcasts a local intent with action action.mpaas.open.login carrying the login type and
 * success flag, so in-process receivers can react to login outcomes.
 */
package com.mpaas.opensdk.event;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LoginEventSender {
    public static void send(Context context, boolean success, String type) {
        Intent intent = new Intent("action.mpaas.open.login");
        intent.putExtra("type", type);
        intent.putExtra("success", success);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
