/*
 * Receives FCM messages and token refreshes. A data payload's "k" and "bData" values are parsed
 * into a BDataBean, which gets the notification's title, body and image URL when present. The bean
 * is then serialised to JSON and handed to PushUtil.startPushMsgService with both flags false. New
 * tokens are reported as ANDROID, the same way FcmPushProxy.init reports them.
 */
package com.mpaas.push.external.fcm;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.alipay.pushsdk.data.BDataBean;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.util.PushUtil;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.UtilForProxy;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Customized message processing service.
 */
public class InternalMessagingService extends FirebaseMessagingService {
    public static final String TAG = "mFcm:MessagingService";

    public InternalMessagingService() {
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);
        // Check if message contains a data payload.

        Map<String, String> data = message.getData();

        // A message without a data payload is dropped, even if it has a notification part.
        if (data == null || data.isEmpty()) {
            LogUtil.d(TAG, "no data is specified, ignore this message.");
            return;
        }

        String msgKey;
        String bData;
        // The values are assigned inside the log call. A missing key leaves msgKey or bData null,
        // and that null is passed on unchanged.
        LogUtil.d("k=" + (msgKey = data.get("k")) + ", bData=" + (bData = data.get("bData")));

        BDataBean beanData = BDataBean.create(bData);
        RemoteMessage.Notification notification = message.getNotification();

        // These values are applied after BDataBean.create, so they are set last. A null title or
        // body is passed through as is.
        if (notification != null) {
            beanData.setTitle(notification.getTitle());
            beanData.setContent(notification.getBody());
            Uri imageUri = notification.getImageUrl();
            // The image URL is copied only when the notification has one.
            if (imageUri != null) {
                beanData.setImageUrl(imageUri.toString());
            }
        }

        String notifyData = beanData.toJson();

        NotifierInfo info = new NotifierInfo();
        info.setMsgKey(msgKey);
        info.setMsgData(notifyData);
        LogUtil.d(TAG, "new message, k = " + msgKey + ", data = " + notifyData);
        PushUtil.startPushMsgService(getApplicationContext(), info, false, false);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        //here the token has been refreshed.
        LogUtil.d(TAG, "Got new token from service " + token);
        // Each refreshed token is pushed immediately, so the registered token follows the
        // service's latest one.
        UtilForProxy.notifyTokenSuccess(getApplicationContext(), token, PushOsType.ANDROID);
    }
}
