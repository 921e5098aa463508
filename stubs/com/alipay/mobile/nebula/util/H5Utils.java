// Stand-in for the mPaaS Nebula H5 container: H5Utils, the provider registry and small helpers. The container's own
// H5AppProvider (H5AppStore, its offline package store) is registered from the start.
package com.alipay.mobile.nebula.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.nebula.appcenter.H5AppStore;
import com.alipay.mobile.nebula.provider.H5AppProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5Utils {
    private static final Map<String, Object> providers = new ConcurrentHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        providers.put(H5AppProvider.class.getName(), new H5AppStore());
    }

    /** Keeps provider under name (by custom the provider interface's class name); null removes it. */
    public static void setProvider(String name, Object provider) {
        if (provider == null) {
            providers.remove(name);
        } else {
            providers.put(name, provider);
        }
    }

    /** The provider kept under name, or null. */
    public static Object getProvider(String name) {
        return name == null ? null : providers.get(name);
    }

    /** The application context (of the process's current Application). */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            H5Log.e("H5Utils", e);
            return null;
        }
    }

    public static String getString(Bundle bundle, String key) {
        return getString(bundle, key, "");
    }

    public static String getString(Bundle bundle, String key, String defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        Object value = bundle.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    /** Runs r on the main thread: now when called there, else posted. */
    public static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
