/*
 * Turns one push message into a posted Android notification, and can cancel one by id.
 * showNotification reads the app icon and, for push style 2, first calls prepareImageInfo, which
 * downloads the big image and small icon concurrently and blocks until each download has ended;
 * generateBigContentView then decodes those files into a custom layout. It next picks a
 * notification id persisted in PushPreferences, builds click and delete PendingIntents to
 * UserActionActivity, and posts. The ImageInfo and has* fields are written by prepareImageInfo and
 * read by generateBigContentView within the same call, so a handler holds state for one message at
 * a time.
 */
package com.alipay.pushsdk.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallbackAdapter;
import com.alipay.mobile.common.transport.download.DownloadManager;
import com.alipay.mobile.common.transport.download.DownloadRequest;
import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.util.IntentUtils;
import com.alipay.pushsdk.util.PushPreferences;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.rome.RomeResourceIds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class NotificationHandler {

    private static final String TAG = "NotificationHandler";
    // default width of msg icon: 38dp
    private static final int DEFAULT_ICON_SCALE = 38;
    // default width of msg image: 225dp
    private static final int DEFAULT_IMAGE_SCALE = 225;
    /**
     * Downloads land in this subfolder of the app's private files dir, named after the last URL
     * path segment.
     */
    private static final String MPS_IMAGE_DIR = "mps/image/";

    /**
     * Shared 24-hour clock format for the time shown in the custom view, for example 14:05.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm") ;

    /**
     * Set by prepareImageInfo only when the message has an image URL; read only when hasMsgImage
     * is true.
     */
    private ImageInfo msgImageInfo;

    private ImageInfo msgIconInfo;

    private boolean hasMsgImage;

    private boolean hasMsgIcon;

    /**
     * Decodes a local image scaled down toward maxDPWidth dp. Returns null for an empty path, a
     * missing file, or a file that can't be opened or decoded.
     */
    private Bitmap decodeImage2Bitmap(Context context, String filePath, int maxDPWidth) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File imageFile = new File(filePath);
        if (!imageFile.exists()) {
            return null;
        }

        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel and no alpha, halving memory compared with
            // ARGB_8888.
            o.inPreferredConfig = Bitmap.Config.RGB_565;
            // The first pass only reads the image dimensions into o.outWidth, without allocating
            // pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, o);

            // Integer ratio of real width to target pixel width. A 1350 px image at density 3.0
            // with a 225 dp target gives 1350 / 675 = 2, so it decodes at half size. An image
            // narrower than the target gives 0 and is decoded at full size.
            int resample = o.outWidth / dip2px(context, maxDPWidth);
            if (resample > 0) {
                o.inSampleSize = resample;
            }

            fis = new FileInputStream(imageFile);
            o.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(fis, null, o);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Starts one asynchronous download and counts the latch down exactly once, whichever of
     * success, cancel or failure ends it, so prepareImageInfo's await returns after every started
     * download finishes.
     */
    private void downloadImage(Context context, ImageInfo info, final CountDownLatch latch) {
        final ImageInfo currentInfo = info;
        DownloadManager dlManager = new DownloadManager(context);
        DownloadRequest req = new DownloadRequest(currentInfo.url);
        req.setPath(currentInfo.path);
        req.setTransportCallback(new TransportCallbackAdapter() {

            @Override
            public void onPostExecute(Request request, Response response) {
                // Only a completed download marks the info as usable; otherwise
                // generateBigContentView hides the matching view.
                currentInfo.downloaded = true;
                latch.countDown();
            }

            @Override
            public void onCancelled(Request request) {
                latch.countDown();
            }

            @Override
            public void onFailed(Request request, int code, String message) {
                latch.countDown();
            }
        });

        dlManager.addDownload(req);
    }

    /**
     * Returns null when pushStyle is 0 or below, which leaves a standard notification. Any
     * positive style gets the custom layout with title, time, app icon and optional content; style
     * 2 also gets the big image and message icon.
     */
    private RemoteViews generateBigContentView(Context context, int pushStyle,
                                               String title, String content, int iconId) {
        RemoteViews remoteView = null;
        if (pushStyle > 0) {
            remoteView = new RemoteViews(context.getPackageName(), RomeResourceIds.layout.notification_custom_big_content_view);
            remoteView.setTextViewText(RomeResourceIds.id.tv_msg_title, title);
            remoteView.setTextViewText(RomeResourceIds.id.tv_msg_time, getTimeText());
            if (iconId > 0) {
                remoteView.setImageViewResource(RomeResourceIds.id.iv_app_icon, iconId);
            }

            boolean hasContent = !TextUtils.isEmpty(content);
            if (hasContent) {
                remoteView.setTextViewText(RomeResourceIds.id.tv_msg_content, content);
            }
            // Hides the content line when it is empty, so the layout collapses instead of showing
            // a blank row.
            remoteView.setViewVisibility(RomeResourceIds.id.tv_msg_content, hasContent ? View.VISIBLE : View.GONE);

            // style 2: big picture with message icon
            if (pushStyle == 2) {
                // decode big image bitmap (width = 225dp)
                boolean imageDecodeSuccess = true;
                // The image is shown only if a URL was given, the download completed and the file
                // decoded; any miss sets the view to GONE.
                if (!hasMsgImage || !msgImageInfo.downloaded) {
                    imageDecodeSuccess = false;
                }
                if (imageDecodeSuccess) {
                    Bitmap bigPictureBmp = decodeImage2Bitmap(context, msgImageInfo.path, DEFAULT_IMAGE_SCALE);
                    if (bigPictureBmp == null) {
                        imageDecodeSuccess = false;
                    } else {
                        remoteView.setImageViewBitmap(RomeResourceIds.id.iv_msg_image, bigPictureBmp);
                    }
                }
                remoteView.setViewVisibility(RomeResourceIds.id.iv_msg_image, imageDecodeSuccess ? View.VISIBLE : View.GONE);

                // decode msg icon bitmap (width = 38dp)
                boolean iconDecodeSuccess = true;
                // The icon goes through the same three checks as the image, with the smaller 38 dp
                // target width.
                if (!hasMsgIcon || !msgIconInfo.downloaded) {
                    iconDecodeSuccess = false;
                }
                if (iconDecodeSuccess) {
                    Bitmap bigIconBmp = decodeImage2Bitmap(context, msgIconInfo.path, DEFAULT_ICON_SCALE);
                    if (bigIconBmp == null) {
                        iconDecodeSuccess = false;
                    } else {
                        remoteView.setImageViewBitmap(RomeResourceIds.id.iv_msg_icon, bigIconBmp);
                    }
                }
                remoteView.setViewVisibility(RomeResourceIds.id.iv_msg_icon, iconDecodeSuccess ? View.VISIBLE : View.GONE);
            }
        }
        return remoteView;
    }

    private String generateDownloadPath(Context context, String srcUrl) {
        String endPart = srcUrl.substring(srcUrl.lastIndexOf("/"));
        File desDir = new File(context.getFilesDir(), MPS_IMAGE_DIR + endPart);
        if (desDir.exists()) {
            boolean isDeleted = desDir.delete();
            LogUtil.d(TAG, "file [" + desDir + "] already exists, delete = " + isDeleted);
        }
        return desDir.getAbsolutePath();
    }

    /**
     * An empty title, empty content or non-positive icon id is simply not set on the builder.
     */
    private Notification generateNotification(Context context, String title, String content,
                                              int iconId, RemoteViews view, PendingIntent contentIntent, PendingIntent deleteIntent) {
        Notification.Builder builder = new Notification.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }

        if (!TextUtils.isEmpty(content)) {
            builder.setContentText(content);
        }

        if (iconId > 0) {
            builder.setSmallIcon(iconId);
        }

        // From API 26 a notification needs a channel, and this one is assigned to "mpaas_default".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("mpaas_default");
        }

        // setCustomBigContentView exists only from API 24, so older devices show just the standard
        // expanded view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (view != null) {
                builder.setCustomBigContentView(view);
            }
        }

        // Auto-cancel removes the notification when it is tapped; the delete intent fires when the
        // user swipes it away.
        builder.setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent);

        return builder.build();
    }
    /**
     * Creates an ImageInfo per non-empty URL and sizes the latch to their count (0, 1 or 2). It
     * then starts all downloads and waits for each to end. With no URLs it returns at once; if the
     * wait is interrupted, it continues with whatever had finished.
     */
    private void prepareImageInfo(Context context, String srcImage, String srcMsgIcon){
        List<ImageInfo> infoList = new ArrayList<>();
        hasMsgImage = !TextUtils.isEmpty(srcImage);
        if (hasMsgImage) {
            String dstPath = generateDownloadPath(context, srcImage);
            msgImageInfo = new ImageInfo(srcImage, dstPath);
            infoList.add(msgImageInfo);
        }
        hasMsgIcon = !TextUtils.isEmpty(srcMsgIcon);
        if (hasMsgIcon) {
            String dstIconPath = generateDownloadPath(context, srcMsgIcon);
            msgIconInfo = new ImageInfo(srcMsgIcon, dstIconPath);
            infoList.add(msgIconInfo);
        }
        if (infoList.size() > 0) {
            CountDownLatch latch = new CountDownLatch(infoList.size());
            for (ImageInfo info : infoList) {
                downloadImage(context, info, latch);
            }
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when the notification service is unavailable.
     */
    public void cancelNotification(Context context, int notifyId){
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notifyId);
            LogUtil.d(TAG, "cancel notifyId: " + notifyId);
        }
    }

    /**
     * Returns the posted notification id, or 0 when no NotificationManager was obtained, in which
     * case the stored counter is left unchanged.
     */
    public int showNotification(Context context, MPPushMsg msg) {
        String title = msg.getTitle();
        String content = msg.getContent();
        String msgIcon = msg.getIconUrl();
        String msgImage = msg.getImageUrl();
        int pushStyle = msg.getPushStyle();

        int iconId = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            // If the package lookup fails, iconId stays 0 and no small icon is set.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            iconId = appInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // preparing data
        if (pushStyle == 2) {
            // download images if needs
            prepareImageInfo(context,msgImage,msgIcon);
        }
        RemoteViews view = generateBigContentView(context, pushStyle, title, content, iconId);

        // generate notification id
        PushPreferences pushPref = PushPreferences.getInstance(context);
        // The last id comes from preferences: a stored 0 (nothing posted yet) gives 10000, and a
        // stored 10004 gives 10005. The new id is saved only after notify, so ids keep increasing
        // across process restarts.
        int notifyId = pushPref.getInt("notifyId");
        if (notifyId == 0) {
            notifyId = 10000;
        } else {
            notifyId++;
        }

        Bundle bundle = null;
        // On API 34 and above, an ActivityOptions bundle allowing background activity start is
        // built through reflection and passed to both PendingIntents. If any reflective step
        // fails, the bundle stays null and the intents are created without options.
        if (android.os.Build.VERSION.SDK_INT >= 34) {
            try {
                LogUtil.d(TAG, "start setPendingIntentBackgroundActivityStartMode by reflect");
                Class<?> cls = Class.forName("android.app.ActivityOptions");
                Field field = cls.getDeclaredField("MODE_BACKGROUND_ACTIVITY_START_ALLOWED");
                field.setAccessible(true);
                int MODE_BACKGROUND_ACTIVITY_START_ALLOWED = (int) field.get(null);
                Method setBgStartModeMethod = cls.getMethod("setPendingIntentBackgroundActivityStartMode", int.class);
                Object activityOptions = setBgStartModeMethod.invoke(cls.getMethod("makeBasic").invoke(null), MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
                Method toBundleMethod = cls.getMethod("toBundle");
                bundle = (Bundle) toBundleMethod.invoke(activityOptions);
            } catch (Exception e) {
                LogUtil.w(TAG, "android.os.Build.VERSION.SDK_INT >= 34, but setPendingIntentBackgroundActivityStartMode reflect failed");
                e.printStackTrace();
            }
        }

        // Using notifyId as the request code keeps these PendingIntents apart from those of
        // earlier notifications, and the different actions keep the click and delete intents apart
        // from each other. FLAG_ONE_SHOT lets each be sent once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, IntentHelper.createUserClickIntent(context, msg),IntentUtils.immutable(PendingIntent.FLAG_ONE_SHOT), bundle);
        PendingIntent deleteIntent = PendingIntent.getActivity(context, notifyId, IntentHelper.createUserIgnoreIntent(context, msg), IntentUtils.immutable(PendingIntent.FLAG_ONE_SHOT), bundle);
        Notification notification = null;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            notification = generateNotification(context, title, content, iconId, view, contentIntent, deleteIntent);
            manager.notify(notifyId, notification);
            pushPref.putInt("notifyId", notifyId);
            return notifyId;
        } else {
            return 0;
        }
    }

    /**
     * Converts a dp value to px, rounding to the nearest pixel: 38 dp at density 2.75 is 104.5 +
     * 0.5, which gives 105 px.
     */
    private int dip2px(Context ctx, int pixel) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (pixel * scale + 0.5f);
    }

    private String getTimeText(){
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * One image to fetch: its source URL, its local target path, and whether its download
     * completed.
     */
    private static class ImageInfo{
        private String url;
        private String path;
        private boolean downloaded;
        public ImageInfo(String url, String path){
            this.url = url;
            this.path = path;
        }
    }
}
