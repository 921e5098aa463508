/*
 * Starts file downloads that H5 pages request through two bridge actions. 'downloadFile' parses
 * the message into a DownloadParam and passes it to FileTransferManager.downloadFileFromServer.
 * 'downloadFileCommon' parses it into a DownloadArchivesModel and passes it to downloadArchives.
 * This plugin sends no callback of its own; abstractHandleEvent returns true once the work has
 * been handed to the shared FileTransferManager instance. Both actions are listed both in
 * registerDownloadPlugin and in onPrepare.
 */
package com.alibaba.yihutong.common.h5plugin.download;

import android.text.TextUtils;

import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alibaba.yihutong.common.net.download.model.DownloadParam;
import com.alibaba.yihutong.common.net.upload.model.DownloadArchivesModel;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.filetransfer.FileTransferManager;

/**
 * H5 JS 注册的文件 下载插件
 */
public class DownloadJsPlugin extends BaseJsPlugin {

    /**
     * 调起文件下载
     */
    private static final String JS_DOWNLOAD_FILE = "downloadFile";

    /**
     * 调起电子文档下载
     */
    private static final String JS_DOWNLOAD_FILE_COMMON = "downloadFileCommon";

    @Override public boolean abstractHandleEvent(@NotNull H5Event event,
        @Nullable H5BridgeContext bridgeContext) {
        String action = event.getAction();

        // 调起文件下载
        if (TextUtils.equals(action, JS_DOWNLOAD_FILE)) {
            // Each branch parses into its own model type, so the expected message shape differs
            // between the two actions.
            DownloadParam param = H5PluginManagerKt.parseH5Message(event, bridgeContext,
                DownloadParam.class);
            // The handler returns true as soon as this call returns, whatever the download does
            // afterwards.
            FileTransferManager.getInstance().downloadFileFromServer(param);
            return true;
        }

        //调起电子文档下载
        if (TextUtils.equals(action, JS_DOWNLOAD_FILE_COMMON)) {
            DownloadArchivesModel param = H5PluginManagerKt.parseH5Message(event,
                bridgeContext,
                DownloadArchivesModel.class);
            FileTransferManager.getInstance().downloadArchives(param);
            return true;
        }
        // Any other action is left unhandled by returning false.
        return false;
    }

    @Override public void onPrepare(H5EventFilter bridgeContext) {
        super.onPrepare(bridgeContext);
        bridgeContext.addAction(JS_DOWNLOAD_FILE);
        bridgeContext.addAction(JS_DOWNLOAD_FILE_COMMON);
    }

    public static void registerDownloadPlugin() {
        MPNebula.registerH5Plugin(DownloadJsPlugin.class.getName(), "",
            "page",
            new String[]{DownloadJsPlugin.JS_DOWNLOAD_FILE, DownloadJsPlugin.JS_DOWNLOAD_FILE_COMMON});
    }

    @Override public boolean abstractInterceptEvent(@NotNull H5Event event,
        @Nullable H5BridgeContext bridgeContext) {
        return false;
    }
}
