// Stand-in for the mPaaS Nebula adapter: MPNebula, registers JS-API plugins and opens H5 pages.
package com.mpaas.nebula.adapter.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import java.util.ArrayList;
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

    /**
     * Updates the offline packages (H5 apps) from the app center. This container reaches no app center, so the
     * callback gets onResult(false, false) on the main thread.
     */
    public static void updateAllApp(MpaasNebulaUpdateCallback callback, boolean force) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(false, false));
        }
    }

    /** Deletes an offline package; false, as this container keeps none. */
    public static boolean deleteAppInfo(String appId) {
        return false;
    }
}
