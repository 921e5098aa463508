/*
 * Adds a "scanCode" action to the H5 bridge. When a page sends it, the plugin reads the page's
 * parameters. It asks for camera permission on the page's activity and then opens the custom
 * scanner through ScanHelper. A scanned code is returned to the page as the data of a successful
 * H5Response, and a scan with no data is logged back to the page as a failure. Each scan callback
 * follows the same Optional chain to pick between the reply and the failure.
 */
package com.alibaba.yihutong.common.h5plugin.scancode;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.yihutong.common.R;
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.h5plugin.H5Response;
import com.alibaba.yihutong.common.h5plugin.scancode.model.ScanCodeModel;
import com.alibaba.yihutong.common.AppContextHolder;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alibaba.yihutong.common.utils.ActivityController;
import com.alibaba.yihutong.common.utils.PermissionUtilsKt;
import com.alipay.android.phone.scancode.export.ScanRequest;
import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import java8.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 扫一扫码
 */
public class ScanCodeJsPlugin extends BaseJsPlugin {

    public static final String JS_SCAN_CODE = "scanCode";

    public static void registerScanCodePlugin() {
        // Registers this class under its name for the "scanCode" action, with an empty bundle name
        // and "page" scope.
        MPNebula.registerH5Plugin(ScanCodeJsPlugin.class.getName(), "", "page", new String[]{JS_SCAN_CODE});
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startScan(final H5BridgeContext h5BridgeContext) {
        final ScanRequest scanRequest = new ScanRequest();
        scanRequest.setScanType(ScanRequest.ScanType.QRCODE);

        // If the scan did not succeed, the page gets the localized scan_failure message and no
        // response.
        MPScan.startMPaasScanActivity(ActivityController.INSTANCE.getTopActivity(), scanRequest, (success, intent) -> {
            if (!success) {
                H5PluginManagerKt.logJsException(h5BridgeContext, AppContextHolder.getContext().getString(R.string.scan_failure));
                return;
            }
            // A null intent or missing data URI empties the chain so or() logs the failure. The
            // mapper returns a non-null Optional.empty(), so the outer Optional stays present and
            // or() is skipped. For example, data "abc" gives Optional.of(Optional.empty()).
            Optional.ofNullable(intent)
                    .map(Intent::getData)
                    .map(Uri::toString)
                    .map((s) -> {
                        try {
                            //数据正常返回
                            H5Response response = new H5Response();
                            response.success = true;
                            response.data = s;
                            H5PluginManagerKt.callbackToH5(h5BridgeContext, response);
                        } catch (Exception e) {
                            H5PluginManagerKt.logJsException(h5BridgeContext, e.toString());
                        }
                        // Returning a non-null value keeps the outer Optional present, so or()
                        // below does not run after a reply has been sent.
                        return Optional.empty();//结束,不会继续执行下一个
                    })
                    .or(() -> {
                        //无数据返回
                        H5PluginManagerKt.logJsException(h5BridgeContext, AppContextHolder.getContext().getString(R.string.scan_failure));
                        return Optional.empty();
                    });
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean abstractHandleEvent(@NotNull H5Event h5Event, @Nullable H5BridgeContext h5BridgeContext) {
        String action = h5Event.getAction();
        if (TextUtils.equals(action, JS_SCAN_CODE)) {
            //解析扫码数据
            ScanCodeModel scanCodeModel = H5PluginManagerKt.parseH5Message(h5Event, h5BridgeContext, ScanCodeModel.class);
            // If parsing gives no model, the album option is off and both titles are passed as
            // null.
            final boolean isShowAlbum = scanCodeModel != null && scanCodeModel.isShowAlbum;
            // If the bridge context is null, or it has no activity, no scan starts and the page
            // gets no reply. The event is still reported as handled.
            Optional.ofNullable(h5BridgeContext)
                    .map(H5BridgeContext::getActivity)
                    .ifPresent(activity -> {
                        // Permission is requested only through a FragmentActivity. Any other
                        // activity type leaves the call unanswered.
                        if (activity instanceof FragmentActivity) {
                            PermissionUtilsKt.requestXCameraPermission(((FragmentActivity) activity), () -> {
                                //自定义扫码
                                startCustomScan(h5BridgeContext, isShowAlbum,
                                        scanCodeModel != null ? scanCodeModel.tipTitle : null,
                                        scanCodeModel != null ? scanCodeModel.title : null);
                                // The permission callback has a return type, so null is returned
                                // once the scan has started.
                                return null;
                            });
                        }
                    });
            // Returns true even when no scan was launched.
            return true;
        } else {
            // Any other action is not claimed by this plugin.
            return false;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onPrepare(H5EventFilter h5EventFilter) {
        super.onPrepare(h5EventFilter);
        // Without this action in the filter, "scanCode" events would not be routed to this plugin.
        if (h5EventFilter != null) {
            //注册scanCode
            h5EventFilter.addAction(JS_SCAN_CODE);
        }
    }

    //自定义扫码
    private void startCustomScan(final H5BridgeContext h5BridgeContext, boolean isShowAlbum, String tipTitle, String title) {
        // Scans use the application context, which works because ScanHelper adds
        // FLAG_ACTIVITY_NEW_TASK. The short flow is always off here. A failed scan returns
        // quietly, without logging to the page.
        ScanHelper.getInstance().scan(AppContextHolder.getContext(), isShowAlbum, false, tipTitle, title, (success, intent) -> {

            if (!success) {
                return;
            }

            // Only a present data URI reaches the page. A missing intent or URI falls through to
            // or() and logs scan_failure.
            Optional.ofNullable(intent)
                    .map(Intent::getData)
                    .map(Uri::toString)
                    .map((s) -> {
                        try {
                            //数据正常返回
                            H5Response response = new H5Response();
                            response.success = true;
                            response.data = s;
                            H5PluginManagerKt.callbackToH5(h5BridgeContext, response);
                        } catch (Exception e) {
                            H5PluginManagerKt.logJsException(h5BridgeContext, e.toString());
                        }
                        return Optional.empty();//结束,不会继续执行下一个
                    })
                    .or(() -> {
                        //无数据返回
                        H5PluginManagerKt.logJsException(h5BridgeContext, AppContextHolder.getContext().getString(R.string.scan_failure));
                        return Optional.empty();
                    });
        });
    }

    @Override
    public boolean abstractInterceptEvent(@NotNull H5Event h5Event, @Nullable H5BridgeContext h5BridgeContext) {
        // Never intercepts an event.
        return false;
    }
}
