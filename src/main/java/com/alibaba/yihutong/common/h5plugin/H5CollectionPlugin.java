/*
 * Keeps the bridges of open H5 pages in one static set so that a message can be pushed to every
 * page at once. Each plugin instance adds its page's bridge on the first "h5PageShouldLoadUrl"
 * event and takes it out again in onRelease. The web container can also add bridges through
 * setBridge. Every read or change of the set holds its lock.
 */
package com.alibaba.yihutong.common.h5plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.lang.ref.WeakReference;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 记录已加载H5页面的bridge，用于向所有页面发送数据
 */
public class H5CollectionPlugin extends BaseJsPlugin {

    /**
     * Entries match by the bridge they hold, so a page's bridge is kept once however it was added
     * (page event or web container). Entries whose bridge was collected stay here until removed.
     */
    private static final HashSet<WeakReference<H5Bridge>> sBridges = new HashSet<>();
    /**
     * Set only once per plugin instance, so later loads on the same page do not add it again.
     */
    private WeakReference<H5Bridge> mCurrentBridge = null;

    /**
     * 注册
     */
    public static void registerPlugin() {
        // Registered at page scope, listening for the single action that onPrepare also adds to
        // the filter.
        MPNebula.registerH5Plugin(H5CollectionPlugin.class.getName(),"","page",
                new String[]{"h5PageShouldLoadUrl"});
    }

    /**
     * 发送
     */
    public static void sendMessageToAllH5(String action, JSONObject param, H5CallBack callback) {
        synchronized (sBridges) {
            for(WeakReference<H5Bridge> wBridge: sBridges) {
                H5Bridge bridge = wBridge.get();
                if (bridge!=null) {
                    bridge.sendDataWarpToWeb(action, param, callback);
                }
            }
        }
    }

    /**
     * Keeps the bridge of a page that the web container opened, unless the set holds it already.
     */
    public static void setBridge(WeakReference<H5Bridge> bridge) {
        addToSet(bridge);
    }

    /**
     * 添加缓存
     */
    private static void addToSet(WeakReference<H5Bridge> bridge) {
        synchronized (sBridges) {
            for (WeakReference<H5Bridge> known : sBridges) {
                // Compares the bridges by identity, not the references. A reference whose bridge
                // is already gone matches any cleared entry, so it is not added.
                if (known.get() == bridge.get()) {
                    return;
                }
            }
            sBridges.add(bridge);
        }
    }

    /**
     * 移除缓存
     */
    private static void removeFromSet(WeakReference<H5Bridge> bridge) {
        synchronized (sBridges) {
            H5Bridge held = bridge.get();
            // Drops every entry that holds the same bridge. If this bridge is gone, held is null
            // and all cleared entries are dropped too.
            sBridges.removeIf(known -> known.get() == held);
        }
    }

    @Override
    public boolean isNeedCheckPermission() {
        return false;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction("h5PageShouldLoadUrl");
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (mCurrentBridge!=null) {
            removeFromSet(mCurrentBridge);
        }
    }

    @Override
    public boolean abstractHandleEvent(@NotNull H5Event event, @Nullable H5BridgeContext h5BridgeContext) {
        if (TextUtils.equals(event.getAction(), "h5PageShouldLoadUrl")) {
            if (event.getH5page()!=null) {
                // Only the first page-load event records the bridge; loads that follow find it
                // already set.
                if (mCurrentBridge==null) {
                    mCurrentBridge = new WeakReference<>(event.getH5page().getBridge());
                    addToSet(mCurrentBridge);
                }
            }
        }
        return false;
    }

    @Override
    public boolean abstractInterceptEvent(@NotNull H5Event event, @Nullable H5BridgeContext h5BridgeContext) {
        return false;
    }
}
