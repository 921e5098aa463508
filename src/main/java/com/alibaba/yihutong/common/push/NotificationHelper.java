/*
 * Posts system notifications that open a url in the app when tapped. The constructor makes sure a
 * high-importance channel exists on Android O and later. getNotification builds the tap intent and
 * the notification. The four-argument notify first loads a large icon with Glide and falls back to
 * the app logo if loading fails. Each notification id is the current time in milliseconds cast to
 * int, so successive notifications normally appear side by side rather than replacing each other.
 */
package com.alibaba.yihutong.common.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.alibaba.yihutong.common.R;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.nav.ClzService;
import com.alibaba.yihutong.common.nav.EntranceActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

public class NotificationHelper extends ContextWrapper {
    /**
     * The id of the channel.
     */
    private static final String CHANNEL_ID = "pushChannel";
    private static final String TAG = "NotificationHelper";
    /**
     * Caller's context, used for the tap intents and as Glide's lifecycle source.
     */
    private final Context mContext;
    /**
     * Created lazily; always reach it through getManager.
     */
    private NotificationManager mManager;

    /**
     * On Android O and later a notification needs its channel to exist, so the channel is created
     * here, before any notify call.
     */
    public NotificationHelper(Context context) {
        super(context);
        mContext = context;
        String name = context.getResources().getString(R.string.common_push_channel_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
        }
    }

    /**
     * Create a channel and set the importance.
     *
     * @param importance The importance of the channel.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setLightColor(Color.GRAY);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(channel);
        ServiceProvider.getLoggerService().debug(TAG,"createNotificationChannel channelId:"+channelId+",channelName:"+channelName);
    }

    /**
     * Get the notification manager.
     * <p/>
     * Utility method as this helper works with it a lot.
     *
     * @return The system service NotificationManager
     */
    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * Build a notification.
     *
     * @return The notification being built.
     */
    private android.app.Notification getNotification(String title, String message, String url, Bitmap largeBitmap) {
        // Taps go to EntranceActivity with a url extra. Only an empty url switches to the main
        // class from the ARouter ClzService at /home/class, and EntranceActivity stays if that
        // service is missing. The extra is set in both cases, even when empty.
        Intent intent = new Intent(mContext, EntranceActivity.class);
        if(TextUtils.isEmpty(url)){
            ClzService clzService = (ClzService) ARouter.getInstance().build("/home/class").navigation();
            if (null != clzService) {
                intent = new Intent(mContext, clzService.getMainClz());
            }
        }
        intent.putExtra("url",url);
        // SINGLE_TOP reuses the target activity when it is already on top instead of stacking
        // another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent ;
        // From Android S on, a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE
        // there. The time-based request code gives each notification its own PendingIntent, so one
        // notification's url extra does not overwrite another's.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(mContext, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(mContext, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Only the platform builder used from O on sets the channel id; in both branches a null
        // bitmap falls back to the logo mipmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(this)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setWhen(System.currentTimeMillis())
                    .setChannelId(CHANNEL_ID)
                    .setSmallIcon(this.getApplicationContext().getApplicationInfo().icon)
                    .setLargeIcon(largeBitmap == null ? BitmapFactory.decodeResource(this.getResources(), R.mipmap.logo) : largeBitmap)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            return new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(message)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(this.getApplicationContext().getApplicationInfo().icon)
                    .setLargeIcon(largeBitmap == null ? BitmapFactory.decodeResource(this.getResources(), R.mipmap.logo) : largeBitmap)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();
        }
    }

    /**
     * Send a notification.
     *
     */
    public void notify(String title, String message, String url) {
        ServiceProvider.getLoggerService().debug(TAG,"notify notification");
        // Posts right away with the default logo as the large icon.
        getManager().notify((int)System.currentTimeMillis(), getNotification(title, message, url, null));
    }

    /**
     * Send a notification.
     *
     */
    public void notify(final String title, final String message, final String url, final String imageUrl) {
        ServiceProvider.getLoggerService().debug(TAG,"notify notification");
        // Glide loads asynchronously, so this returns before anything is shown; the success
        // callback and the failure callback each post the notification with the same title, text
        // and url.
        com.bumptech.glide.Glide.with(mContext)
               .asBitmap()
               .load(imageUrl)
               .into(new SimpleTarget<Bitmap>() {
                  @Override
                  public void onLoadFailed(@Nullable Drawable errorDrawable) {
                      super.onLoadFailed(errorDrawable);
                      getManager().notify((int) System.currentTimeMillis(), getNotification(title, message, url, null));
                  }

                  @Override
                  public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                      getManager().notify((int) System.currentTimeMillis(), getNotification(title, message, url, resource));
                  }
               });

    }
}
