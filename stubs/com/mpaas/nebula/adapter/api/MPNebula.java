// Stand-in for the mPaaS Nebula adapter: MPNebula, registers JS-API plugins, opens H5 pages, updates offline packages.
package com.mpaas.nebula.adapter.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.nebula.appcenter.H5AppStore;
import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.mpaas.mgs.adapter.api.MPRpc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MPNebula {
    private static final Map<String, H5PluginConfig> plugins = new LinkedHashMap<>();

    /**
     * Keeps the plugin class (made by pages through its no-argument constructor) with its scope ("page": one
     * instance per page) and the actions it takes; registering a class again replaces its entry.
     */
    public static void registerH5Plugin(String className, String bundleName, String scope, String[] actions) {
        synchronized (plugins) {
            plugins.put(className, new H5PluginConfig(className, bundleName, scope, actions));
        }
    }

    /** The registered plugins, in the order they were first registered. */
    public static List<H5PluginConfig> getH5PluginConfigs() {
        synchronized (plugins) {
            return new ArrayList<>(plugins.values());
        }
    }

    /** Opens url in a new H5Activity. */
    public static void startUrl(String url) {
        Context context = H5Utils.getContext();
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setUa(H5UaProvider provider) {
        H5Utils.setProvider(H5UaProvider.class.getName(), provider);
    }

    public static void setCustomViewProvider(H5ViewProvider provider) {
        H5Utils.setProvider(H5ViewProvider.class.getName(), provider);
    }

    /** The app center, on the gateway: the offline packages of the app, each with its newest version. */
    public interface AppCenterClient {
        @OperationType("mpaas.nebula.apps")
        List<H5AppStore.App> apps(Map<String, String> request);
    }

    /**
     * Updates the offline packages (H5 apps) from the app center: the container's store (H5AppStore) keeps each listed
     * app's newest version. The callback gets onResult(true, false) on the main thread, or (false, false) when the app
     * center cannot be reached.
     */
    public static void updateAllApp(MpaasNebulaUpdateCallback callback, boolean force) {
        new Thread(() -> {
            boolean success;
            try {
                H5AppStore store = (H5AppStore) H5Utils.getProvider(H5AppProvider.class.getName());
                Map<String, String> request = new HashMap<>();
                request.put("packageName", H5Utils.getContext().getPackageName());
                request.put("platform", "android");
                for (H5AppStore.App app : MPRpc.getRpcProxy(AppCenterClient.class).apps(request)) {
                    store.put(app);
                }
                success = true;
            } catch (RuntimeException e) {
                success = false;
            }
            boolean result = success;
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result, false));
            }
        }, "MPNebula-update").start();
    }

    /** Deletes an offline package from the container's store; false if it kept none. */
    public static boolean deleteAppInfo(String appId) {
        return ((H5AppStore) H5Utils.getProvider(H5AppProvider.class.getName())).delete(appId);
    }
}
