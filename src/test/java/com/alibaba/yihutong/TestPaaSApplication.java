package com.alibaba.yihutong;

import com.alibaba.android.arouter.core.InterceptorServiceImpl;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.yihutong.common.softtoken.greendao.GreenDaoManager;
import com.alibaba.yihutong.common.utils.AuthTokenManager;

import app.filetransfer.UserCenterManager;
import app.melvavo.MelvaVoManager;

import java.lang.reflect.Field;

/**
 * PaaSApplication as the tests start it (robolectric.properties). A phone starts one application per process, but
 * Robolectric starts one per test in the same JVM, while ARouter keeps its state in statics: the first test's
 * application would stay ARouter's context, and each later test's navigation would start activities on it. So each
 * test's application finds ARouter not yet started, and PaaSApplication.onCreate starts it as on a phone. The app's
 * stores (the token cache, the user session, the soft tokens and their database) are singletons too, kept on the
 * first test's files: each test starts without them.
 */
public class TestPaaSApplication extends PaaSApplication {

    @Override
    public void onCreate() {
        try {
            LogisticsCenter.suspend();
            for (Class<?> type : new Class<?>[] {ARouter.class,
                    Class.forName("com.alibaba.android.arouter.launcher._ARouter")}) {
                unset(type, "hasInit");
            }
            unset(InterceptorServiceImpl.class, "interceptorHasInit");
            for (Class<?> store : new Class<?>[] {AuthTokenManager.class, UserCenterManager.class, MelvaVoManager.class,
                    GreenDaoManager.class}) {
                Field instance = store.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void unset(Class<?> type, String flag) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(flag);
        field.setAccessible(true);
        field.setBoolean(null, false);
    }
}
