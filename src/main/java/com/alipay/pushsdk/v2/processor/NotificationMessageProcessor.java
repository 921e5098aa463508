/*
 * Turns each message into a notifier record and starts a service in the host app with the record's
 * key and JSON data. It then forwards the message to the next processor in every case. Errors
 * while building or sending are logged and do not stop the chain.
 */
package com.alipay.pushsdk.v2.processor;

import android.content.Context;
import android.content.Intent;

import com.alipay.pushsdk.content.OreoServiceUnlimited;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMessageProcessor extends AbsMessageProcessor {
    private static final String TAG = "mpush.NotificationProc";
    private final Context mContext;

    public NotificationMessageProcessor(Context context) {
        this.mContext = context;
    }

    /**
     * Returns null only for a null message; a JSONException from the puts propagates to process.
     */
    private NotifierInfo buildFromMessage(Message message) throws JSONException {
        if (message == null) {
            return null;
        }
        NotifierInfo info = new NotifierInfo();
        info.setMsgKey(message.getKey());

        JSONObject bData, data = new JSONObject();
        bData = new JSONObject();
        bData.put("title", message.getTitle());
        bData.put("content", message.getContent());
        bData.put("url", message.getUri());
        bData.put("customId", message.getCustomId());
        bData.put("silent", message.isSilent());
        bData.put("action", String.valueOf(message.getAction()));
        bData.put("params", message.getExtParams());
        bData.put("analysis", message.getExtLog());
        bData.put("imageUrl", message.getImageUrl());
        bData.put("iconUrl", message.getIconUrl());
        data.put("bData", bData);

        // Only the inner object is serialized into the record, so the payload holds the fields
        // directly, with no bData wrapper around them.
        info.setMsgData(bData.toString());
        return info;
    }

    @Override
    public void process(Message message) {
        try {
            NotifierInfo info = buildFromMessage(message);
            LogUtil.d(TAG, "build data = " + info);
            if (info != null) {
                String sAppId = mContext.getPackageName();
                // The intent is addressed by action, package and a category equal to the package
                // name rather than by class, so the receiving service must declare a filter that
                // matches the action and the category.
                String action = sAppId + ".push.action.MESSAGE_RECEIVED";
                Intent intent = new Intent();
                intent.setAction(action);
                intent.setPackage(sAppId);
                intent.addCategory(sAppId);
                LogUtil.d(TAG, "startMessageService() getAction:" + action + " category:" + sAppId);
                intent.putExtra("push_msgkey", info.getMsgKey());
                intent.putExtra("push_msgdata", info.getMsgData());
                OreoServiceUnlimited.startService(mContext, intent);
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "error processing packet data, e = " + e.getMessage());
        }
        // This call runs after a failure as well as after the service was started, so later
        // processors always receive the message.
        callNext(message);
    }
}
