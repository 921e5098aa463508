/*
 * Cancels pending scan work when a web page reports, through the scanCodeReceived action, that a
 * code was received. Both fields are static, so every instance and any other code share one list
 * and one handler. On this action, each runnable in the list has its pending posts removed from
 * that handler's queue, so any that have not yet run never fire.
 */
package com.alibaba.yihutong.common.h5plugin.shortcut;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CancelScanJsPlugin extends BaseJsPlugin {

    public final static String JS_RECEIVED = "scanCodeReceived";

    public static LinkedList<Runnable> runnableList = new LinkedList<>();

    /**
     * The no-argument constructor binds to the Looper of the thread that initializes this class,
     * so removal only affects posts made to this same handler.
     */
    public static Handler handler = new Handler();

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public boolean abstractHandleEvent(@NotNull H5Event event, @Nullable H5BridgeContext context) {
        try {
            String action = event.getAction();
            if (TextUtils.equals(action, JS_RECEIVED)) {
                // The list is not emptied here, so the same runnables stay listed. forEach on a
                // collection needs API 24, which is why the method carries the RequiresApi
                // annotation.
                runnableList.forEach(runnable -> handler.removeCallbacks(runnable));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            H5PluginManagerKt.logJsException(context, "Open Brightness fail");
        }
        return false;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(JS_RECEIVED);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public boolean abstractInterceptEvent(@NotNull H5Event event, @Nullable H5BridgeContext context) {
        return false;
    }

    //registerPlugin
    public static void registerPlugin() {
        MPNebula.registerH5Plugin(CancelScanJsPlugin.class.getName(), "", "page",
                new String[]{JS_RECEIVED});
    }

}
