/*
 * Builds explicit intents aimed at UserActionActivity for the two user reactions to a posted push
 * notification, tapping it or dismissing it. Each intent carries the message under the
 * "mp_push_msg" extra and differs only in its action, which the activity branches on.
 */
package com.alipay.pushsdk.ui;

import android.content.Context;
import android.content.Intent;

import com.alipay.pushsdk.data.MPPushMsg;

public class IntentHelper {

    public static Intent createUserClickIntent(Context context, MPPushMsg msg) {
        Intent intent = new Intent(context, UserActionActivity.class);
        intent.setAction("mpaas.push.action.MESSAGE_CLICKED");
        intent.setPackage(context.getPackageName());
        intent.putExtra("mp_push_msg", msg);
        return intent;
    }

    public static Intent createUserIgnoreIntent(Context context, MPPushMsg msg) {
        Intent intent = new Intent(context, UserActionActivity.class);
        intent.setAction("mpaas.push.action.MESSAGE_IGNORED");
        intent.setPackage(context.getPackageName());
        intent.putExtra("mp_push_msg", msg);
        return intent;
    }

}
