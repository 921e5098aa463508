/*
 * Feeds a JSON push message to MPNotificationManager and finds the notification it posted under id
 * 10000. It then replays that notification's tap intent into UserActionActivity, which must finish
 * itself after starting an activity for the message's url.
 */
package com.alipay.pushsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.yihutong.common.base.SchemeFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message shown by the push SDK: a tap on its notification opens the message's link in the app. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void tappedNotificationOpensTheMessageLink() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before handling, so posting the notification is allowed.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        MPNotificationManager.getInstance().handleNotification(app,
                "{\"title\":\"Notice\",\"content\":\"Your card is ready\",\"url\":\"govmo://notice?id=7\"}", "msg-7");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(10000);
        assertEquals("Notice", shown.extras.getString(Notification.EXTRA_TITLE));

        // The intent inside the content PendingIntent, taken without firing it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        UserActionActivity screen = Robolectric.buildActivity(UserActionActivity.class, tap).setup().get();
        assertTrue(screen.isFinishing());
        // The one activity the tap screen started.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("govmo://notice?id=7", opened.getDataString());
        // Resolving against the package manager checks that the app's scheme filter activity
        // claims the link.
        assertEquals(SchemeFilterActivity.class.getName(),
                opened.resolveActivity(app.getPackageManager()).getClassName());
    }
}
