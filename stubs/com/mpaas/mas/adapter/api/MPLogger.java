// Stand-in for the mPaaS analytics logger (MAS): events, logs, the user id and launch time, all written to android.util.Log.
package com.mpaas.mas.adapter.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.Collections;
import java.util.Map;

public class MPLogger {
    private static final String TAG = "MPLogger";
    private static boolean autoLog;

    /** Logs each activity's resume and pause from now on. */
    public static synchronized void enableAutoLog() {
        Application app = LauncherApplicationAgent.getInstance().getApplicationContext();
        if (autoLog || app == null) {
            return;
        }
        autoLog = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { event("page_resume", "autolog", Collections.singletonMap("page", a.getClass().getName())); }
            @Override public void onActivityPaused(Activity a) { event("page_pause", "autolog", Collections.singletonMap("page", a.getClass().getName())); }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    /** Logs the time from process start to this call. */
    public static void reportLaunchTime(Context context) {
        long ms = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        event("launch_time", "performance", Collections.singletonMap("cost_ms", String.valueOf(ms)));
    }

    public static void reportUserLogin(String userId) {
        setUserId(userId);
        event("user_login", "login", Collections.singletonMap("userId", String.valueOf(userId)));
    }

    public static void setUserId(String userId) {
        LoggerFactory.getLogContext().setUserId(userId);
    }

    public static void event(String eventId) {
        event(eventId, null, null);
    }

    public static void event(String eventId, String bizType) {
        event(eventId, bizType, null);
    }

    public static void event(String eventId, String bizType, Map<String, String> params) {
        AntEvent.Builder b = new AntEvent.Builder().setEventID(eventId).setBizType(bizType).setLoggerLevel(2);
        b.addExtParam("userId", String.valueOf(LoggerFactory.getLogContext().getUserId()));
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addExtParam(e.getKey(), e.getValue());
            }
        }
        b.build().send();
    }

    public static void info(String tag, String msg) {
        LoggerFactory.getTraceLogger().info(tag, msg);
    }

    public static void error(String tag, String msg) {
        LoggerFactory.getTraceLogger().error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        LoggerFactory.getTraceLogger().error(tag, msg, t);
    }
}
