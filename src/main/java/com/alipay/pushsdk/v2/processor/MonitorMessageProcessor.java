/*
 * Intercepts monitor messages in the processor chain and hands their content to a monitor service
 * in the host app instead of passing them on. Every other message goes to the next processor
 * unchanged.
 */
package com.alipay.pushsdk.v2.processor;

import android.content.Context;
import android.content.Intent;

import com.alipay.pushsdk.content.OreoServiceUnlimited;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.Message;

public class MonitorMessageProcessor extends AbsMessageProcessor {
    private static final String TAG = "mpush.MonitorProcessor";
    private final Context mContext;

    public MonitorMessageProcessor(Context context) {
        mContext = context;
    }

    private void startMonitorService(Context context, String content) {
        String sAppId = context.getPackageName();
        // Both the action and the explicit class are built from the app's own package name, so for
        // a package p the action is p.push.action.MONITOR_RECEIVED.
        String action = sAppId + ".push.action.MONITOR_RECEIVED";
        Intent intent = new Intent(action);
        intent.setPackage(sAppId);
        intent.setClassName(sAppId, "com.alipay.mobile.logmonitor.ClientMonitorService");
        LogUtil.d(TAG, "startMonitorService() getAction:" + action);
        intent.putExtra("push_msg_data", content);
        OreoServiceUnlimited.startService(context, intent);
    }

    @Override
    public void process(Message message) {
        if (isMonitorMessage(message)) {
            LogUtil.d(TAG, "It's a monitor message, terminate the processor chain.");
            // There is no callNext here, so later processors never see a monitor message.
            startMonitorService(mContext, message.getContent());
        } else {
            callNext(message);
        }
    }

    private boolean isMonitorMessage(Message message) {
        return message.isMonitorMessage();
    }
}
