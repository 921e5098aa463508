/*
 * Static entry point that forwards SDK start-up to the shared MPInit instance, with a default
 * MPInitParam when none is given. The sub-process variants first check the current process and do
 * nothing in the main one.
 */
package com.mpaas.core;

import android.app.Application;

import com.alipay.dexpatch.m.ProcessInfo;
import com.mpaas.core.impl.MPInit;

/**
 * MPaaS SDK init。
 */
public class MP {

    /**
     * Shared singleton, so init calls from any overload hit the same once-only guard.
     */
    private static final MPInit impl = MPInit.getInstance();

    public static void init(Application application) {
        impl.init(application, MPInitParam.obtain());
    }

    public static void init(Application application, MPInitParam param) {
        impl.init(application, param);
    }

    /**
     * 当在子进程需要初始化时使用此方法
     */
    public static void initInSubProcess(Application application) {
        initInSubProcess(application, MPInitParam.obtain());
    }

    /**
     * 当在子进程需要初始化时使用此方法
     */
    public static void initInSubProcess(Application application, MPInitParam param) {
        ProcessInfo process = new ProcessInfo(application);
        if (process.isMainProcess()) {
            return;
        }
        impl.init(application, param);
    }

    /**
     * 是否被初始化
     */
    public static boolean hasInit() {
        return impl.hasInit();
    }

    private MP() {
        // no instance
    }
}
