/*
 * Hands out an application Context to code that has none. init stores the given context's
 * application context and then starts AndroidNetworking, which reads it back through getContext.
 * Before init, or if init was given null, getContext falls back to reflective lookups of the
 * running Application. It caches the first one found and returns null if both lookups fail.
 */
package com.alibaba.yihutong.common;

import android.app.Application;
import android.content.Context;

import com.alibaba.yihutong.common.androidnetworking.AndroidNetworking;
import com.alibaba.yihutong.common.utils.LogUtil;

import java.lang.reflect.Method;

public class PaasGlobalManager {

    private static final String TAG = PaasGlobalManager.class.getSimpleName();

    private static Context appContext;

    private static Application application;

    /***
     * 获取application
     */
    public static Context getContext() {
        Context context = appContext;
        if (context == null) {
            context = resolveApplication();
        }
        return context;
    }

    private static Application resolveApplication() {

        if (application != null) {
            return application;
        }

        // First attempt is ActivityThread.currentApplication through reflection; any error is
        // logged and the second lookup then runs.
        try {
            final Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            final Method method = activityThreadClass.getDeclaredMethod("currentApplication");
            method.setAccessible(true);
            application = (Application) method.invoke(null);
        } catch (final Exception e) {
            LogUtil.log(TAG, "getApplication: e: " + e.toString());
        }
        if (application != null) {
            return application;
        }

        // Reached only when the first lookup threw or returned null.
        try {
            final Class<?> activityThreadClass = Class.forName("android.app.AppGlobals");
            final Method method = activityThreadClass.getDeclaredMethod("getInitialApplication");
            method.setAccessible(true);
            application = (Application) method.invoke(null);
            LogUtil.log(TAG, "currentApp class:" + application);
        } catch (final Exception e) {
            LogUtil.log(TAG, "e:" + e.toString());
        }
        return application;
    }

    private static void initNetworking() {
        AndroidNetworking.initialize(PaasGlobalManager.getContext());
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // Must be set before initNetworking, which calls getContext and would otherwise fall back
        // to the reflective path.
        appContext = context.getApplicationContext();
        initNetworking();
    }
}
