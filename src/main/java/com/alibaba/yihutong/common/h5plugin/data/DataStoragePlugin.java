/*
 * Gives H5 pages a key-value store through the 'saveData' and 'getData' bridge actions.
 * abstractHandleEvent parses the message into a StorageParam for any action, then passes it to
 * saveData or getData. Entries whose type is 'app' live in a static in-memory map that every
 * instance shares, and they are gone when the process ends. Any other type, including none, goes
 * to the KVStorageService that ServiceLocator provides. Both paths reject a null param or an empty
 * key by logging a JS exception instead of sending a callback.
 */
package com.alibaba.yihutong.common.h5plugin.data;

import android.text.TextUtils;

import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.h5plugin.H5Response;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alibaba.yihutong.common.model.StorageParam;
import com.alibaba.yihutong.common.repository.kv.KVStorageService;
import com.alibaba.yihutong.common.utils.ServiceLocator;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * H5 JS 注册的简单数据存储插件
 */
public class DataStoragePlugin extends BaseJsPlugin {

    /**
     * 存数据
     */
    public static final String JS_SAVE_DATA = "saveData";

    /**
     * 取数据
     */
    private static final String JS_GET_DATA = "getData";

    private static final String PARAM_ERROR = "param invalid";

    /**
     * Static, so a value saved with type 'app' by one page can be read by any later page in the
     * same process.
     */
    private static Map<String, String> mDataMap = new HashMap<>();

    /**
     * 保存数据
     *
     * @param param         H5 传入的参数
     * @param bridgeContext H5 context
     */
    private void saveData(StorageParam param, H5BridgeContext bridgeContext) {

        // 参数异常
        if (param == null || TextUtils.isEmpty(param.key)) {
            H5PluginManagerKt.logJsException(bridgeContext, PARAM_ERROR);
            return;
        }

        // The constant-first equals is null-safe, so a missing type selects the KV store. For
        // example, type 'app' with key 'k' and value 'v' stays in memory, while the same call
        // without a type is written to KVStorageService.
        if ("app".equals(param.type)) {
            mDataMap.put(param.key, param.value);
        } else {
            // 其余类型存入 KV 存储
            ServiceLocator.getService(KVStorageService.class).saveData(param.key, param.value);
        }
        H5PluginManagerKt.callbackToH5(bridgeContext,
            new H5Response<String>(true));
    }

    private void getData(StorageParam param, H5BridgeContext bridgeContext) {

        // 参数异常
        if (param == null || TextUtils.isEmpty(param.key)) {
            H5PluginManagerKt.logJsException(bridgeContext, PARAM_ERROR);
            return;
        }

        String value = null;
        if ("app".equals(param.type)) {
            value = mDataMap.get(param.key);
        } else {
            // 其余类型从 KV 存储读取
            value = ServiceLocator.getService(KVStorageService.class).getData(param.key);
        }

        // A key with no value is answered with an empty string, which is the same answer given for
        // a key saved as empty.
        if (value == null) {
            value = "";
        }

        H5PluginManagerKt.callbackToH5(bridgeContext,
            new H5Response<String>(true, "", value));
    }

    @Override public boolean abstractHandleEvent(@NotNull H5Event event,
        @Nullable H5BridgeContext bridgeContext) {

        String action = event.getAction();
        // Parsing runs before the action check, so every event this plugin sees is parsed, even
        // one it then returns false for.
        StorageParam param = H5PluginManagerKt.parseH5Message(event, bridgeContext,
            StorageParam.class);

        if (TextUtils.equals(action, JS_SAVE_DATA)) {
            saveData(param, bridgeContext);
            return true;
        }

        if (TextUtils.equals(action, JS_GET_DATA)) {
            getData(param, bridgeContext);
            return true;
        }

        return false;
    }

    @Override public void onPrepare(H5EventFilter bridgeContext) {
        super.onPrepare(bridgeContext);
        bridgeContext.addAction(JS_SAVE_DATA);
        bridgeContext.addAction(JS_GET_DATA);
    }

    public static void registerDataPlugin() {
        MPNebula.registerH5Plugin(DataStoragePlugin.class.getName(), "",
            "page",
            new String[]{DataStoragePlugin.JS_SAVE_DATA, DataStoragePlugin.JS_GET_DATA});
    }

    @Override public boolean abstractInterceptEvent(@NotNull H5Event event,
        @Nullable H5BridgeContext bridgeContext) {
        return false;
    }
}
