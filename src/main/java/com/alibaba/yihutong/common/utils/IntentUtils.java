/*
 * Launches other apps through intents: the dialer, a mail app, the browser, the share sheet, an
 * installed app or its Play Store page. Market links are parsed for their id parameter and open
 * the app if it can be launched, otherwise its store page. The store page opens only in the Play
 * Store app, which is found by querying the activities that handle the link; a toast appears when
 * it is absent. Most launchers add FLAG_ACTIVITY_NEW_TASK, so they can be started from a
 * non-activity context.
 */
package com.alibaba.yihutong.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.yihutong.common.R;
import com.hjq.toast.ToastUtils;

import java.util.List;
import java.util.Map;

/**
 *
 * IntentUtils
 *
 */
public final class IntentUtils {

    private IntentUtils() {
    }
    /**
     * dial number
     *
     * @param number
     * @param context
     */
    public static void dial(Context context,String number) {
        // A number already starting with tel: is used as is; the check is case-sensitive.
        if (!number.startsWith("tel:")) {
            number = "tel:" + number;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isMarketUrl(String url) {
        String msgUrl = url.toLowerCase();
        // Lowercasing first makes the check case-insensitive, so a scheme starting with market in
        // any case counts, and so does a Play Store details web address.
        return msgUrl.startsWith("market") || msgUrl.contains("play.google.com/store/apps/details");
    }

    public static Bundle toBundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Known boxed types keep their type in the bundle; any other value is stored as its
            // toString text.
            if (value instanceof String) bundle.putString(key, (String) value);
            else if (value instanceof Integer) bundle.putInt(key, (Integer) value);
            else if (value instanceof Long) bundle.putLong(key, (Long) value);
            else if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
            else if (value instanceof Float) bundle.putFloat(key, (Float) value);
            else if (value instanceof Double) bundle.putDouble(key, (Double) value);
            else bundle.putString(key, value.toString());
        }
        return bundle;
    }

    /**
     * openMarketLink
     *
     * @param context
     * @param link
     */
    public static void openMarketLink(Context context, String link) {
        if (IntentUtils.isMarketUrl(link)) {
            Uri uri = Uri.parse(link);
            // The package name comes from the id query parameter; a link without one does nothing.
            String packagingName = uri.getQueryParameter("id");
            if (TextUtils.isEmpty(packagingName)) {
                return;
            }
            // A launch intent exists only when the package is installed and has a launcher
            // activity; otherwise the store page is opened instead.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packagingName);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                IntentUtils.openGooglePlay(context, "market://details?id=" + packagingName);
            }
        }
    }

    /**
     * openGooglePlay
     *
     * @param context
     * @param link
     */
    public static void openGooglePlay(Context context, String link) {
        try {
            boolean isExist = false;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            for (ResolveInfo info : activities) {
                String pn = info.activityInfo.applicationInfo.packageName;
                // Only the Play Store app's package is accepted, so other apps that handle market
                // links are never chosen.
                if (pn.equals("com.android.vending")) {
                    ActivityInfo activity = info.activityInfo;
                    ComponentName componentName = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Setting the component makes the intent explicit, so no chooser is shown.
                    intent.setComponent(componentName);
                    context.startActivity(intent);
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                ToastUtils.show(context.getString(R.string.about_uninstalled_googleplay));
            }
        } catch (Exception e) {
            ToastUtils.show(context.getString(R.string.about_uninstalled_googleplay));
        }
    }

    /**
     * send email
     *
     * @param email
     * @param context
     */
    public static void sendEmail(Context context, String email) {
        try {
            // The check is lowercased, so an existing MAILTO: prefix is kept as given.
            if (!email.toLowerCase().startsWith("mailto:")) {
                email = "mailto:" + email;
            }
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(email));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A link for another app: it names a scheme that is not the web's. */
    public static boolean isThirdPartyUrl(String url) {
        // Example: tel:123 returns true, while https links and plain text with no scheme return
        // false.
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }

    public static boolean openWebLink(Context context, String url) {
        try {
            if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
                url = "http://" + url;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** The app's own page in the store. */
    public static void openUpdatePage(Context context) {
        // Builds the market link from this app's own package name and hands it to openGooglePlay.
        openGooglePlay(context, "market://details?id=" + context.getPackageName());
    }

    public static void shareUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // Unlike the other launchers here, this adds no FLAG_ACTIVITY_NEW_TASK, so the context
        // should be an activity.
        context.startActivity(Intent.createChooser(intent, null));
    }
}
