package mo.gov.smart.common.message.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import lib.common.base.bus.RxBus;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.UriHandlerActivity;
import mo.gov.smart.common.component.event.MessageReceivedEvent;
import mo.gov.smart.common.service.push.AnalyticsManager;
import mo.gov.smart.common.service.push.NotificationSettings;
import com.alibaba.yihutong.common.utils.LogUtil;

/**
 * Firebase消息服務
 */
public final class GovMessagingService extends FirebaseMessagingService {

    /**
     * 顯示消息
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a notification payload.
        String title = null;
        String body = null;
        // Values from the notification payload win; the data payload only fills a title or body
        // that is still null.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            title = notification.getTitle();
            body = notification.getBody();
        }
        // Check if message contains a data payload.
        Map<String, String> data = new HashMap<>();
        if (remoteMessage.getData().size() > 0) {
            // Listeners are told of a new message only when the data carries a non-empty msgId,
            // even though a notification is shown either way.
            if (!TextUtils.isEmpty(remoteMessage.getData().get("msgId"))) {
                RxBus.getInstance().post(new MessageReceivedEvent());
            }
            // All data entries are copied so they reach UriHandlerActivity as intent extras.
            data.putAll(remoteMessage.getData());
            if (title == null)
                title = remoteMessage.getData().get("title");
            if (body == null)
                body = remoteMessage.getData().get("body");
        }

        showNotification(title, body, data);
    }

    /**
     * 消息ID生成
     */
    private static int generateNotificationId() {
        // Gives an id from 100 to 900099; ids are random, so two notifications can rarely share
        // one and the later replaces the earlier.
        return new Random().nextInt(900000) + 100;
    }

    /**
     * 顯示信息
     */
    private void showNotification(String title, String body, Map<String, String> data) {
        int notificationID = generateNotificationId();
        Intent intent = new Intent(this, UriHandlerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (data.size() > 0) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        // Each notification needs its own request code, otherwise an earlier PendingIntent with old extras is reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationID, intent, PendingIntent.FLAG_ONE_SHOT);

        // The same channel id is used by the builder and by the channel created below, so both
        // must name one channel.
        String defaultChannelId = getString(R.string.default_notification_channel_id);
        String defaultChannelName = getString(R.string.default_notification_channel_name);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, defaultChannelId)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title)
                .setContentText(TextUtils.isEmpty(body) ? "" : body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // In silent mode no default sound, vibration or light is set.
        if (!NotificationSettings.isSilentMode(this)) {
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is harmless, so this runs on every
            // notification.
            NotificationChannel channel = new NotificationChannel(defaultChannelId, defaultChannelName, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        manager.notify(notificationID, notificationBuilder.build());
    }

    /**
     * 處理新的Firebase Token
     */
    @Override
    public void onNewToken(String token) {
        // The full token is written to the log.
        LogUtil.log("GovMessaging", "Firebase New token : " + token);
        AnalyticsManager.updatePushToken(token);
    }
}
