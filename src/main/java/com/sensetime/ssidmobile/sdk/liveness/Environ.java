/*
 * Declares the native entry points for the liveness library's logging environment: initialization,
 * teardown and registering the log listener. All of them are implemented in the loaded native
 * library.
 */
package com.sensetime.ssidmobile.sdk.liveness;

/**
 * 注意：该类，仅做SDK内部使用，不对外提供！
 * 日志引擎环境加载及初始化相关类
 */

final class Environ {
    private static int initCount;

    static synchronized native void a();

    static synchronized native void b();

    /**
     * native方法：初始化动态库
     * <br>注意：所有native方法需要在所有native动态库加载完成之后，才可调用！</br>
     */
    private static native void nativeInit();

    /**
     * native方法：反初始化动态库
     * <br>注意：所有native方法需要在所有native动态库加载完成之后，才可调用！</br>
     */
    private static native void nativeDeinit();

    /**
     * native方法：设置日志回调接口
     *
     * @param listener 日志回调接口
     */
    static native void nativeSetLogger(OnLogsListener listener);

}
