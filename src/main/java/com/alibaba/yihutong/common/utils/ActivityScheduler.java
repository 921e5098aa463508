/*
 * Stateless static helpers, grouped in three sets. One set reads package, build and network facts.
 * One set checks whether an Activity or Context can still be used. One set starts other apps with
 * explicit or store intents. fetchIpAddress is the only asynchronous path: it runs getIpAddress on
 * BackgroundExecutor and posts the result back to the main thread. No method keeps state between
 * calls.
 */
package com.alibaba.yihutong.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.alibaba.yihutong.common.ResultCallback;
import com.mpaas.core.MPInitParam;
import com.mpaas.core.impl.MPInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * App and device facts, activity state checks and the launch of other apps.
 */
public class ActivityScheduler {

    /**
     * Soft-token rows carry the server's status (VERIFIED, DISABLED ...); pass-code rows carry
     * "1" when saved and then the "0", "1" or "2" that the page sets.
     */
    public static boolean isPassStatus(String status) {
        // Any other value, including null, an empty string or "VERIFIED", gives false.
        return "0".equals(status) || "1".equals(status) || "2".equals(status);
    }

    /** The app's preferences file, the one PreferenceManager's default preferences use. */
    public static String getPreferenceGroupName(Context context) {
        // For a package "a.b" the result is "a.b_preferences".
        return context.getPackageName() + "_preferences";
    }

    public static boolean isFullScreen(Context context) {
        // A non-Activity context has no window of its own, so it is reported as not full screen.
        if (!(context instanceof Activity)) {
            return false;
        }
        int flags = ((Activity) context).getWindow().getAttributes().flags;
        // Only the FULLSCREEN bit of the window flags is tested, so other flags set alongside it
        // don't change the answer.
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static boolean isActivityFinishing(Activity activity) {
        // A null activity counts as finishing, so callers can pass a possibly-null reference
        // without checking it first.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return !isActivityFinishing(activity);
    }

    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        // Any non-null context that is not an Activity, such as the application context, is
        // treated as valid; an Activity must not be finishing or destroyed.
        return !(context instanceof Activity) || isActivityAlive((Activity) context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask for no extra package details; only whether the lookup throws
            // NameNotFoundException matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName, String activityName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The component is explicit, so the named activity must exist in that package and be
        // exported, or startActivity throws to the caller.
        intent.setComponent(new ComponentName(packageName, activityName));
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openAppMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Falls back to the store's web page when no app handles the market scheme; if this
            // second start also fails, the exception reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string rather than null when this package can't be looked up.
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // Returns 0 when this package can't be looked up.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isDebugMode(Context context) {
        // True when the manifest or build marks the app debuggable.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getDeviceName() {
        // Joins manufacturer and model with a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getUserAgent() {
        // Reads the runtime's HTTP agent property; this can be null when the property is unset.
        return System.getProperty("http.agent");
    }

    /** True on Huawei HarmonyOS, whose BuildEx reports the OS brand "harmony". */
    public static boolean isHarmony() {
        try {
            // Looked up by reflection, so the app builds without that class; on devices that lack
            // it, the lookup throws and the catch returns false.
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Throwable e) {
            return false;
        }
    }

    /** The first IPv4 address of an active, non-loopback interface, or "" when there is none. */
    public static String getIpAddress() {
        try {
            // Walks the interfaces in the order the system lists them and returns the first match,
            // so a device with both Wi-Fi and mobile data gets whichever comes first.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // IPv6 addresses are skipped, so an interface that has only IPv6 addresses
                    // yields nothing.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any error while enumerating ends in the same empty-string result as finding no
            // address.
            e.printStackTrace();
        }
        return "";
    }

    /** Looks the address up off the main thread and answers on it. */
    public static void fetchIpAddress(Context context, ResultCallback<String> callback) {
        // The handler is bound to the main looper whatever thread the caller is on, so the
        // callback always runs on the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        BackgroundExecutor.getInstance().execute(() -> {
            String ip = getIpAddress();
            main.post(() -> {
                // An empty string from getIpAddress means no address was found, and it is reported
                // as a failure.
                if (ip.isEmpty()) {
                    callback.onFail("no ip address");
                } else {
                    callback.onSuccess(ip);
                }
            });
        });
    }

    /**
     * The mPaaS init parameters for MPInit (PaaSApplication), read from the app's manifest and config.
     */
    public static MPInitParam getInitParam(Context context) {
        // Fills MPInfo's parameters from the context first, then returns what getParameters holds.
        MPInfo.initParams(null, context);
        return MPInfo.getParameters();
    }
}
