/*
 * Holds the once-only SDK start-up state as a lazily created singleton. init hands the application
 * and parameters to the framework's setup and then starts it; initialized turns true only when the
 * framework's onPostInit callback runs, so hasInit stays false while start-up is still in
 * progress.
 */
package com.mpaas.core.impl;

import android.app.Application;

import com.alipay.mobile.framework.quinoxless.IInitCallback;
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.mpaas.core.MPInitParam;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK生命周期。
 */
public class MPInit {
    private static volatile MPInit instance;
    private static boolean constructed = false;
    private Application application;
    private static AtomicBoolean initializing = new AtomicBoolean(false);
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private MPInit() {
        constructed = true;
    }

    /**
     * Double-checked locking; the volatile instance field makes the published object visible to
     * other threads.
     */
    public static MPInit getInstance() {
        if (instance == null) {
            synchronized (MPInit.class) {
                if (instance == null) {
                    instance = new MPInit();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public static synchronized void setMPInitParam(MPInitParam param) {
        // 接口废弃，不做任何事情
        new RuntimeException();
    }

    public void init(Application application, MPInitParam params) {
        // A second call is ignored both while start-up is running and after it finished, even with
        // different parameters.
        if (initializing.get() || initialized.get()) {
            return;
        }
        initializing.set(true);
        this.application = application;
        QuinoxlessFramework.setup(application, new IInitCallback() {
            @Override
            public void onPostInit() {
                initialized.set(true);
                initializing.set(false);
            }
        }, params);
        QuinoxlessFramework.init();
    }

    public static synchronized MPInitParam getMPInitParam() {
        return MPInfo.getParameters();
    }

    public boolean hasInit() {
        return initialized.get();
    }
}
