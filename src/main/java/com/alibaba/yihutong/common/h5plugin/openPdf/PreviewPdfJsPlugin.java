/*
 * Connects the H5 "previewPdf" action to native PDF viewing. registerOpenPdfPlugin registers the
 * class with MPNebula for that action, and onPrepare adds the same action to the event filter.
 * abstractHandleEvent parses the event parameters into a PreviewPdf and reports "Param Error" when
 * that fails. Otherwise it passes the object to handlePdfData and then sends a success response to
 * the page. handlePdfData either opens the data string through MPNebula.startUrl or routes to the
 * "/account/myPdf" page with url, headers, path and file name.
 */
package com.alibaba.yihutong.common.h5plugin.openPdf;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.h5plugin.H5Response;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alibaba.yihutong.common.utils.SerializationUtils;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PreviewPdfJsPlugin extends BaseJsPlugin {
    public static final String JS_PREVIEW_PDF = "previewPdf";

    /**
     * Registers in the "page" scope with an empty second argument and lists JS_PREVIEW_PDF as the
     * only event, the same name onPrepare adds to the filter.
     */
    public static void registerOpenPdfPlugin() {
        MPNebula.registerH5Plugin(PreviewPdfJsPlugin.class.getName(), "", "page", new String[]{JS_PREVIEW_PDF});
    }

    @Override
    public boolean abstractHandleEvent(@NotNull H5Event h5Event, @Nullable H5BridgeContext h5BridgeContext) {
        String action = h5Event.getAction();
        if (TextUtils.equals(action, JS_PREVIEW_PDF)) {
            // A null result means the parameters could not be parsed; the page gets an error
            // callback, and true is still returned so the event counts as handled.
            PreviewPdf pdf = H5PluginManagerKt.parseH5Message(h5Event, h5BridgeContext, PreviewPdf.class);
            if (pdf == null) {
                H5PluginManagerKt.logJsException(h5BridgeContext, "Param Error");
                return true;
            }
            // Success is sent as soon as handlePdfData returns, including when url, localPath and
            // data are all empty and nothing opens, or when startUrl threw.
            handlePdfData(pdf);
            H5Response<String> response = new H5Response<>();
            response.success = true;
            response.data = "preview pdf success";
            H5PluginManagerKt.callbackToH5(h5BridgeContext, response);
            return true;
        }
        // False reports that this plugin did not handle the action.
        return false;
    }

    @Override
    public boolean abstractInterceptEvent(@NotNull H5Event h5Event, @Nullable H5BridgeContext h5BridgeContext) {
        // Never intercepts, so every event goes through abstractHandleEvent.
        return false;
    }

    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        super.onPrepare(h5EventFilter);
        h5EventFilter.addAction(JS_PREVIEW_PDF);
    }

    private void handlePdfData(PreviewPdf pdf) {
        // A non-empty url or localPath picks the native viewer route, and data is used only when
        // both are empty. For example, url "" and localPath null with data set leads to
        // startUrl(data), which opens the data string as a URL.
        if (TextUtils.isEmpty(pdf.url) && TextUtils.isEmpty(pdf.localPath)) {
            if (!TextUtils.isEmpty(pdf.data)) {
                try {
                    MPNebula.startUrl(pdf.data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Either url or localPath may be empty on this branch, and the page receives both.
            // headers goes through parse2JsonString because the route only carries string extras.
            ARouter.getInstance().build("/account/myPdf")
                    .withString("pdfUrl", pdf.url)
                    .withString("headers", SerializationUtils.INSTANCE.parse2JsonString(pdf.headers))
                    .withString("pdfPath", pdf.localPath)
                    .withString("fileName", pdf.fileName)
                    .navigation();
        }
    }
}
