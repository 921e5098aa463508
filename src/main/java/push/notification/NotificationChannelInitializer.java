/*
 * Registers the app's default notification channel on Android 8.0 and later, until one attempt
 * succeeds. createDefaultChannel hands the work to ThreadHelper, checks a flag kept by
 * PushSwitchManager, and calls createChannel. The boolean result of createChannel is stored back
 * as that flag, so a failed attempt is repeated on a later call.
 */
package push.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pushsdk.R;

import pushutils.PushSwitchManager;
import pushutils.ThreadHelper;

public class NotificationChannelInitializer {

    /**
     * Returns false without creating anything when the context or the notification service is
     * unavailable. A true result only means the create call was issued.
     */
    @TargetApi(26)
    private boolean createChannel(Context context, String channelId, String channelName, int importance) {
        if (context == null) {
            return false;
        }
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return false;
        }
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        notificationManager.createNotificationChannel(channel);
        return true;
    }

    public void createDefaultChannel(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                // The default channel only has to be created once
                if (PushSwitchManager.getInstance().isDefaultChannelCreated()) {
                    return;
                }
                // Falls back to a fixed English name when the string resource resolves to empty.
                String channelName = context.getString(R.string.system_default_channel);
                if (TextUtils.isEmpty(channelName)) {
                    channelName = "System Default Channel";
                }
                // The channel id is a fixed string, so every call targets the same channel.
                boolean isSuccess = createChannel(context, "Heytap PUSH", channelName,
                        NotificationManager.IMPORTANCE_DEFAULT);
                PushSwitchManager.getInstance().setDefaultChannelCreated(isSuccess);
            }
        });
    }
}
