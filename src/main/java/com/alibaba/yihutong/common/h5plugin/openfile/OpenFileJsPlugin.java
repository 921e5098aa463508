/*
 * Handles four H5 file actions: opening a file, opening the app's external storage folder,
 * previewing a remote file in the "/account/myPdf" page, and saving a screenshot. The same
 * constants are registered with MPNebula and added to the event filter, and abstractHandleEvent
 * dispatches on the action name. Parameters are parsed into OpenFile or PreviewFile, or read
 * straight from the event JSON for screenshots. Each branch answers the page through callbackToH5
 * or logJsException.
 */
package com.alibaba.yihutong.common.h5plugin.openfile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.common.file.PathManager;
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.h5plugin.H5Response;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alibaba.yihutong.common.utils.MogovInAppRouteKt;
import com.alibaba.yihutong.common.utils.FileUtils;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import dev.utils.app.ScreenUtils;
import dev.utils.app.MediaStoreUtils;
import dev.utils.app.image.ImageUtils;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OpenFileJsPlugin extends BaseJsPlugin {

    public static final String JS_OPEN_FILE = "openFile";
    public static final String JS_OPEN_FOLDER = "openFolder";
    public static final String JS_PREVIEW_FILE = "previewFile";
    public static final String JS_SCREEN_SHOT = "screenShot";

    public static void registerOpenFilePlugin() {
        MPNebula.registerH5Plugin(OpenFileJsPlugin.class.getName(), "", "page", new String[]{JS_OPEN_FILE, JS_OPEN_FOLDER, JS_PREVIEW_FILE, JS_SCREEN_SHOT});
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(JS_OPEN_FILE);
        filter.addAction(JS_OPEN_FOLDER);
        filter.addAction(JS_PREVIEW_FILE);
        filter.addAction(JS_SCREEN_SHOT);
    }

    @Override
    public boolean abstractHandleEvent(@NotNull H5Event event, @Nullable H5BridgeContext h5BridgeContext) {
        String action = event.getAction();
        if (TextUtils.equals(action, JS_OPEN_FILE)) {
            OpenFile file = H5PluginManagerKt.parseH5Message(event, h5BridgeContext, OpenFile.class);
            if (file != null) {
                // If parsing returns null, nothing is opened, but the page is still told success.
                FileUtils.openFile(file.getFileUrl(), file.getContentType());
            }
            H5Response<String> response = new H5Response<>(true);
            H5PluginManagerKt.callbackToH5(h5BridgeContext, response);
            return true;
        } else if (TextUtils.equals(action, JS_OPEN_FOLDER)) {
            Activity activity = event.getActivity();
            // The folder opens only from a FragmentActivity. Any other activity gets no reply, yet
            // true is still returned.
            if (activity instanceof FragmentActivity) {
                MogovInAppRouteKt.openAppExternalStorageFolder(activity);
                H5Response<String> response = new H5Response<>(true);
                H5PluginManagerKt.callbackToH5(h5BridgeContext, response);
            }
            return true;
        } else if (TextUtils.equals(action, JS_PREVIEW_FILE)) {
            PreviewFile file = H5PluginManagerKt.parseH5Message(event, h5BridgeContext, PreviewFile.class);
            if (file != null) {
                // An empty url is reported as an error. A url with an empty fileName opens nothing
                // but still gets a success reply.
                if (TextUtils.isEmpty(file.getUrl())) {
                    H5PluginManagerKt.logJsException(h5BridgeContext, "url cannot be empty");
                } else {
                    if (!TextUtils.isEmpty(file.getFileName())) {
                        // Newlines are removed from fileName. preViewFile is set to true here,
                        // while PreviewPdfJsPlugin's route to the same path never sets it.
                        ARouter.getInstance().build("/account/myPdf")
                                .withString("pdfUrl", file.getUrl())
                                .withString("displayTitle", file.getDisplayTitle())
                                .withBoolean("showDownloadButton", file.isShowDownloadButton())
                                .withString("fileName", file.getFileName().replace("\n", ""))
                                .withBoolean("preViewFile", true)
                                .navigation();
                    }
                    H5Response<String> response = new H5Response<>(true);
                    H5PluginManagerKt.callbackToH5(h5BridgeContext, response);
                }
                return true;
            }
        } else if (TextUtils.equals(action, JS_SCREEN_SHOT)) {
            JSONObject param = event.getParam();
            if (param != null) {
                // Boxed because the value is null when the "isSaveAlbum" key is missing; the check
                // below treats null as false.
                Boolean isSaveToAlbum = param.getBoolean("isSaveAlbum");
                // Captures the activity without its status bar. A null bitmap sends no reply at
                // all.
                Bitmap bitmap = ScreenUtils.snapShotWithoutStatusBar(event.getActivity());
                if (bitmap != null) {
                    // A millisecond timestamp makes the name, e.g. "screenshot_<millis>.jpg", so
                    // repeated shots do not overwrite each other.
                    String filename = "screenshot_" + System.currentTimeMillis() + ".jpg";
                    String path = PathManager.getAppCacheDir() + File.separator + filename;
                    // The JPEG is always written to the app cache dir first, and only a written
                    // file is copied into the MediaStore. The callback returns the cache path.
                    boolean isSaveOk = ImageUtils.saveBitmapToSDCardJPEG(bitmap, path);
                    if (isSaveOk) {
                        if (isSaveToAlbum != null && isSaveToAlbum) {
                            MediaStoreUtils.insertImageIntoMediaStore(path, filename, true);
                        }

                        H5Response<String> response = new H5Response<>(true, "save success", path);
                        H5PluginManagerKt.callbackToH5(h5BridgeContext, response);
                    } else {
                        H5PluginManagerKt.logJsException(h5BridgeContext, "bitmap file is null");
                    }
                }
            } else {
                // Sent when the event carries no parameters.
                H5PluginManagerKt.logJsException(h5BridgeContext, "bitmap is null");
            }
        }
        // Reached for unknown actions, for previewFile when parsing returned null, and for every
        // screenShot call, so all of these report not handled.
        return false;
    }

    @Override
    public boolean abstractInterceptEvent(@NotNull H5Event h5Event, @Nullable H5BridgeContext h5BridgeContext) {
        return false;
    }
}
