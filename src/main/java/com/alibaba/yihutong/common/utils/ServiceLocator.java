/*
 * Looks up a service implementation by class through the ARouter instance and returns whatever its
 * navigation yields.
 */
package com.alibaba.yihutong.common.utils;

import com.alibaba.android.arouter.launcher.ARouter;

public class ServiceLocator {
    public static <T> T getService(Class<? extends T> clazz) {
        return ARouter.getInstance().navigation(clazz);
    }
}
