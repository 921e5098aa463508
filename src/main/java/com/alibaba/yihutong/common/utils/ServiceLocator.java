package com.alibaba.yihutong.common.utils;

import router.ServiceRouter;

public class ServiceLocator {
    public static <T> T getService(Class<? extends T> clazz) {
        return ServiceRouter.getInstance().navigation(clazz);
    }
}
