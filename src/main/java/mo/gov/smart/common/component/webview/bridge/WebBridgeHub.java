package mo.gov.smart.common.component.webview.bridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.yihutong.common.utils.LogUtil;
import com.alibaba.yihutong.common.utils.MogovWebviewManagerKt;

/**
 * The native plugins a web page may call by name. A plugin registers itself under its name; a call
 * to a name that no plugin holds is logged and dropped.
 */
public final class WebBridgeHub {

    /** A native feature pages can call. */
    public interface Plugin {
        void invoke(Activity activity, String method, String data);

        default void onPageReady(Activity activity) {
        }

        default boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }

        default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        /** The user's answer to a permission rationale the plugin asked for. */
        default void onRationale(int requestCode, boolean accepted) {
        }
    }

    private static final String TAG = "WebBridgeHub";
    private static final WebBridgeHub INSTANCE = new WebBridgeHub();

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    private WebBridgeHub() {
    }

    public static WebBridgeHub getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String name, Plugin plugin) {
        plugins.put(name, plugin);
    }

    private synchronized Plugin find(String name) {
        Plugin plugin = plugins.get(name);
        if (plugin == null) {
            LogUtil.info(TAG, "no plugin: " + name);
        }
        return plugin;
    }

    private synchronized Iterable<Plugin> all() {
        return new ArrayList<>(plugins.values());
    }

    /** A loaded page on a host of the app's white list may reach a plugin or a page, and only by a name. */
    public boolean isAllowed(String pageUrl, String target) {
        return MogovWebviewManagerKt.isUrlInWhiteList(pageUrl) && !TextUtils.isEmpty(target);
    }

    public void invokePlugin(Activity activity, String name, String method) {
        Plugin plugin = find(name);
        if (plugin != null) {
            plugin.invoke(activity, method, null);
        }
    }

    public void invokeMethod(Activity activity, String name, String data) {
        Plugin plugin = find(name);
        if (plugin != null) {
            plugin.invoke(activity, null, data);
        }
    }

    public void startPlugin(Activity activity, String name) {
        invokeMethod(activity, name, null);
    }

    public void notifyPlugin(Activity activity, String name, String pageUrl) {
        Plugin plugin = find(name);
        if (plugin != null) {
            plugin.invoke(activity, "notify", pageUrl);
        }
    }

    public void onPageReady(Activity activity) {
        for (Plugin plugin : all()) {
            plugin.onPageReady(activity);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        for (Plugin plugin : all()) {
            if (plugin.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (Plugin plugin : all()) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void sendResultCode(int requestCode) {
        for (Plugin plugin : all()) {
            plugin.onRationale(requestCode, true);
        }
    }

    public void sendRequestCode(int requestCode) {
        for (Plugin plugin : all()) {
            plugin.onRationale(requestCode, false);
        }
    }

    /** The screen is closing; the plugins stay registered for the next one. */
    public void release() {
    }
}
