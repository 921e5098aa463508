/*
 * Resets process-wide static state left by earlier tests before the app's real start runs, so that
 * each Robolectric test's application begins as on a fresh phone. onCreate first suspends
 * LogisticsCenter. It then clears the init flags of ARouter and its interceptor service through
 * unset, nulls the stores' singleton fields, and turns ButterKnife's click flag back on. It swaps
 * in a fresh event-bus subject, empties the preference groups and, if the valid-hosts set was
 * already built, trims that set back to the app's asset list. Only after all of this does it call
 * Phone.setUp and super.onCreate, which then finds ARouter not started. Any reflective or asset
 * failure is rethrown as an IllegalStateException and stops the test.
 */
package com.alibaba.yihutong;

import com.alibaba.android.arouter.core.InterceptorServiceImpl;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.yihutong.common.base.Phone;
import com.alibaba.yihutong.common.h5plugin.H5PermissionHelper;
import com.alibaba.yihutong.common.softtoken.greendao.GreenDaoManager;
import com.alibaba.yihutong.common.softtoken.rx.RxBus;
import com.alibaba.yihutong.common.utils.AuthTokenManager;
import com.alibaba.yihutong.common.utils.PreferenceCache;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;

import app.filetransfer.UserCenterManager;
import app.melvavo.MelvaVoManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import io.reactivex.rxjava3.subjects.PublishSubject;
import kotlin.Lazy;

/**
 * PaaSApplication as the tests start it (robolectric.properties). A phone starts one application per process, but
 * Robolectric starts one per test in the same JVM, while ARouter keeps its state in statics: the first test's
 * application would stay ARouter's context, and each later test's navigation would start activities on it. So each
 * test's application finds ARouter not yet started, and PaaSApplication.onCreate starts it as on a phone. The app's
 * stores (the token cache, the user session, the soft tokens and their database, the preference cache and its groups, the event bus) are singletons too, kept on the
 * first test's files: each test starts without them, and with only the app's own list of the pages' valid hosts.
 */
public class TestPaaSApplication extends PaaSApplication {

    @Override
    public void onCreate() {
        try {
            LogisticsCenter.suspend();
            // Both the public launcher and the internal _ARouter class keep their own hasInit
            // flag, so both are cleared; _ARouter is reached by name.
            for (Class<?> type : new Class<?>[] {ARouter.class,
                    Class.forName("com.alibaba.android.arouter.launcher._ARouter")}) {
                unset(type, "hasInit");
            }
            unset(InterceptorServiceImpl.class, "interceptorHasInit");
            for (Class<?> store : new Class<?>[] {AuthTokenManager.class, UserCenterManager.class, MelvaVoManager.class,
                    GreenDaoManager.class}) {
                // Each of these stores keeps its singleton in a static field named instance, so
                // the field is written with a null target.
                Field instance = store.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            Field preferences = PreferenceCache.class.getDeclaredField("sInstance");
            preferences.setAccessible(true);
            preferences.set(null, null);
            // ButterKnife's bound clicks drop a click until a posted task enables them again; a test can end first.
            Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.setBoolean(null, true);
            // The event bus: an earlier test's screens, never destroyed, would still answer its events.
            Field bus = RxBus.class.getDeclaredField("bus");
            bus.setAccessible(true);
            // The subject is replaced rather than cleared, so subscribers from an earlier test's
            // screens stay on a subject that nothing posts to any more.
            bus.set(RxBus.getInstance(), PublishSubject.create().toSerialized());
            Field groups = SharedPreferencesManager.class.getDeclaredField("GROUPS");
            groups.setAccessible(true);
            ((Map<?, ?>) groups.get(null)).clear();
            // Kotlin keeps a by-lazy property's delegate in a field with the $delegate suffix;
            // checking isInitialized first avoids building the set here.
            Field hosts = H5PermissionHelper.class.getDeclaredField("validHosts$delegate");
            hosts.setAccessible(true);
            Lazy<?> validHosts = (Lazy<?>) hosts.get(null);
            if (validHosts.isInitialized()) {
                Set<String> set = (Set<String>) validHosts.getValue();
                try (InputStream local = getAssets().open("config/valid_hosts.json")) {
                    // retainAll drops hosts added since the set was built and keeps only those in
                    // the asset list; asset hosts missing from the set are not added back.
                    set.retainAll(JSON.parseArray(new String(local.readAllBytes(), StandardCharsets.UTF_8), String.class));
                }
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
        Phone.setUp(this);
        super.onCreate();
    }

    /**
     * Writes false into a static boolean field, private ones included; a missing field throws
     * NoSuchFieldException, which onCreate wraps.
     */
    private static void unset(Class<?> type, String flag) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(flag);
        field.setAccessible(true);
        field.setBoolean(null, false);
    }
}
