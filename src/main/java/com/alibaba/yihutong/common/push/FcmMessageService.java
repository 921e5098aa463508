/*
 * Handles Firebase Cloud Messaging callbacks. An incoming message is logged, and its notification
 * title and body and an optional JSON "bData" payload are read. Silent payloads go out as
 * SilentPushMsg events through EventManager, and all others go to MyPushMsgService.notify. New
 * tokens are reported to MPPush.
 */
package com.alibaba.yihutong.common.push;

import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.manager.EventManager;
import com.alipay.pushsdk.data.PushOsType;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.mpaas.mps.adapter.api.MPPush;

import io.reactivex.annotations.NonNull;

import java.util.Map;

public class FcmMessageService extends FirebaseMessagingService {

    private static String TAG = FcmMessageService.class.getSimpleName();


    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);
        ServiceProvider.getLoggerService().info(TAG, "\u4eceFCM\u901a\u9053\u6536\u5230onMessageReceived\uff1a" + message.getData());
        RemoteMessage.Notification n = message.getNotification();
        // Empty defaults let data-only messages, which carry no notification block, still reach
        // notify.
        String title = "";
        String content = "";
        if (n != null) {
            title = n.getTitle();
            content = n.getBody();
        }
        Map<String, String> data = message.getData();
        String params = "";
        if (data.size() > 0) {
            Object bdata = data.get("bData");
            // A missing "bData" key gives Gson a null string, which yields null, so params stays
            // empty.
            FcmPushMsg msg = new Gson().fromJson((String)bdata, FcmPushMsg.class);
            if (msg != null) {
                params = new Gson().toJson(msg.params);
                // Returning early means a silent push never shows a notification.
                if (msg.silent) {
                    EventManager.send(SilentPushMsg.class, new SilentPushMsg(title,content,params));
                    return;
                }
            }
        }
        MyPushMsgService.notify(this.getApplicationContext(),params,title, content);
    }


    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        ServiceProvider.getLoggerService().info(TAG, "\u4eceFCM\u901a\u9053\u6536\u5230Token\uff1a" + token);
        // Pairs the new FCM token with MyPushMsgService.mAdToken, tagged with the Android OS type.
        MPPush.report(this.getApplicationContext(), MyPushMsgService.mAdToken, PushOsType.ANDROID.value(), token);
    }
}
