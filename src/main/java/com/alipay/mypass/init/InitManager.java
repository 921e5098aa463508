/*
 * Keeps one lazily created InitManager, which in turn lazily creates and returns a single
 * AlipayLoginInitializer as its Initializer; callers then call init on it with a Context.
 */
package com.alipay.mypass.init;

import com.alipay.mypass.biz.login.AlipayLoginInitializer;

/**
 * Manager for SDK initialize
 */
public class InitManager {
    private Initializer initializer;

    public static boolean enabled;

    private volatile static InitManager instance;

    private InitManager() {
    }

    public static InitManager getInstance() {
        if (instance == null) {
            synchronized (InitManager.class) {
                if (instance == null) {
                    instance = new InitManager();
                }
            }
        }
        return instance;
    }

    public final Initializer getInitializer() {
        if (initializer == null) {
            synchronized (InitManager.class) {
                if (initializer == null) {
                    // Created under the class lock, so concurrent first calls share one instance.
                    createInitializer();
                }
            }
        }
        return initializer;
    }

    private void createInitializer() {
        initializer = new AlipayLoginInitializer();
    }
}
