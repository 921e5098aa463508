/*
 * Process-wide singleton that routes each incoming push either to posting a notification or, for a
 * revoke message, to cancelling an earlier one. Posting goes through a fresh NotificationHandler,
 * and the positive id it returns is remembered under the message id in an in-memory map. The
 * revoke path later looks that id up to cancel the right notification. The map is lost when the
 * process ends, so only messages shown in the same process lifetime can be revoked.
 */
package com.alipay.pushsdk.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.util.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class MPNotificationManager {

    /**
     * Maps message id to system notification id; showing the same message id twice overwrites the
     * older entry.
     */
    private final Map<String, Integer> notifyIdsCached;
    private static final String TAG = "MPNotificationManager";

    private MPNotificationManager(){
        notifyIdsCached = new HashMap<String, Integer>();
    }

    private void showNotification(NotificationHandler handler, Context context, MPPushMsg msg){
        LogUtil.d(TAG, "show notification: " + msg.toString());
        int notifyId = handler.showNotification(context, msg);
        // Zero means no NotificationManager was available, so nothing is cached.
        if(notifyId > 0){
            this.notifyIdsCached.put(msg.getId(), notifyId);
            LogUtil.d(TAG, "cache notifyId: " + notifyId + ", msgId: " + msg.getId());
        }
    }

    public void handleNotification(Context context, String content, String pushId) {
        handleNotification(context, MPPushMsg.create(pushId, content));
    }

    public void handleNotification(Context context, MPPushMsg msg) {
        NotificationHandler handler = new NotificationHandler();
        if(msg.getExtensionsObj().isRevoke()){
            LogUtil.d(TAG, "revoke notification: " + msg.getExtensions());
            String  msgId = msg.getExtensionsObj().getRevokeMsgId();
            Integer notifyId = this.notifyIdsCached.get(msgId);
            if(notifyId != null){
                handler.cancelNotification(context, notifyId);
            }else{
                LogUtil.d(TAG, "can't find notifyId, cancel notification skipped.");
            }
        }else{
            try {
                // On API 33 and above, posting needs the POST_NOTIFICATIONS runtime permission;
                // without it the message is dropped here rather than shown.
                if(Build.VERSION.SDK_INT >= 33){
                    if (context.checkCallingOrSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                        LogUtil.d("over 33,has POST_NOTIFICATIONS Permission");
                        showNotification(handler,context,msg);
                    }else{
                        LogUtil.d("over 33 has no POST_NOTIFICATIONS Permission, refuse show Notification");
                    }
                }else{
                    LogUtil.d("below 33");
                    showNotification(handler,context,msg);
                }
            }catch (Throwable t){
                LogUtil.d("failed to grant POST_NOTIFICATIONS");
            }

        }
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * guarantees that creation happens once.
     */
    private static class Holder {
        private final static MPNotificationManager INSTANCE = new MPNotificationManager();
    }

    public static MPNotificationManager getInstance() {
        return Holder.INSTANCE;
    }
}
