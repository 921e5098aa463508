// Stand-in for the mPaaS push service base: the app's subclass is started (action "<package>.push.action.MESSAGE_RECEIVED")
// with an extra "type" of token, message, channel_token or channel_click, and the matching callback runs on a worker thread;
// a message that onMessageReceive leaves (false) is shown by the SDK's notification manager.
package com.alipay.pushsdk.content;

import android.app.IntentService;
import android.content.Intent;

import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.rpc.net.ResultBean;
import com.alipay.pushsdk.ui.MPNotificationManager;
import com.mpaas.mps.adapter.api.MPPush;

public abstract class MPPushMsgServiceAdapter extends IntentService {
    public MPPushMsgServiceAdapter() {
        super("MPPushMsgService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String type = intent.getStringExtra("type");
        if ("token".equals(type)) {
            onTokenReceive(intent.getStringExtra("token"));
        } else if ("message".equals(type)) {
            MPPushMsg msg = MPPushMsg.fromIntent(intent);
            if (!onMessageReceive(msg)) {
                MPNotificationManager.getInstance().handleNotification(this, msg);
            }
        } else if ("channel_click".equals(type)) {
            onChannelMessageClick(MPPushMsg.fromIntent(intent));
        } else if ("channel_token".equals(type)) {
            String token = intent.getStringExtra("token");
            PushOsType os = PushOsType.valueOf(intent.getStringExtra("os"));
            onChannelTokenReceive(token, os);
            if (shouldReportChannelToken()) {
                onChannelTokenReport(MPPush.report(this, MPPush.getToken(this), os.value(), token));
            }
        }
    }

    protected void onTokenReceive(String token) {
    }

    protected boolean onMessageReceive(MPPushMsg msg) {
        return false;
    }

    protected boolean onChannelMessageClick(MPPushMsg msg) {
        return false;
    }

    protected void onChannelTokenReceive(String token, PushOsType type) {
    }

    protected void onChannelTokenReport(ResultBean result) {
    }

    protected boolean shouldReportChannelToken() {
        return true;
    }
}
