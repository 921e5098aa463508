package com.sensetime.ssidmobile.sdk.liveness.interactive;

import com.sensetime.ssidmobile.sdk.liveness.model.STException;
import android.content.Context;

/**
 * 授权加载与本地日志控制
 */

public final class Launcher {

    /**
     * Counts activate calls across every detector instance, and destroy decrements it. The log
     * callback is registered only while this is zero, and native resources are released only when
     * it falls back to zero or below. It is a plain static int with no synchronization, so
     * activate and destroy are expected to run on one thread.
     */
    public static int initCount = 0;

    /**
     * Holds the caller's log callback, set by enableLog. It is static, so the last caller's
     * callback wins for every instance.
     */
    public static OnLogsCallback logsCallback;

    /**
     * 初始化sdk，首次调用时注册本地日志回调
     */
    public static String activate(Context context, String authFile) throws STException {
        // Registers the native log callback only on the first activation. A failure to register is
        // printed and swallowed, so activation still goes ahead without native logging.
        if (initCount == 0) {
            try {
                sqqsf(new CallLogger());
            } catch (UnsatisfiedLinkError | STException e) {
                e.printStackTrace();
            }
        }
        // The count is raised before activation is tried, so a failed ocechocd still counts as one
        // init and needs a matching destroy to balance it.
        initCount++;
        return ocechocd(context, authFile);
    }

    /**
     * 本地授权激活
     */
    public static native String ocechocd(Context context, String authFile) throws STException;

    /**
     * 设置本地日志回调
     */
    public static native void sqqsf(CallLogger callLogger) throws STException;

    /**
     * 开关本地日志
     */
    public static native void pmocn(boolean isEnable);

    /**
     * 释放本地资源
     */
    public static native void fhqxecho();

    public static class CallLogger {
        public native void call(int priority, String msg);
    }
}
