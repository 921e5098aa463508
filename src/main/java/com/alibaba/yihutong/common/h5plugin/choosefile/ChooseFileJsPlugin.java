/*
 * Handles page requests to take a picture, pick or upload files, and cancel an upload. Camera
 * actions first get camera permission. Then either a picker is launched or, for a given local
 * path, a ChooseFileEvent is posted directly. A single listener registered beforehand reacts to
 * the chosen file: it validates it and then uploads it through FileTransferManager, returns it
 * inline as Base64, or returns a cropped image. Listeners are kept in fields so each new request
 * replaces the last, and onRelease removes both. Results reach the page through the bridge context
 * callback or the uploadResultCallback event.
 */
package com.alibaba.yihutong.common.h5plugin.choosefile;

import com.alibaba.yihutong.common.androidnetworking.AndroidNetworking;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.common.AppContextHolder;
import com.alibaba.yihutong.common.R;
import com.alibaba.yihutong.common.events.ChooseFileEvent;
import com.alibaba.yihutong.common.events.UploadCompleteEvent;
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.h5plugin.H5Response;
import com.alibaba.yihutong.common.h5plugin.media.utils.ExtractVideoInfoUtil;
import com.alibaba.yihutong.common.manager.EventManager;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alibaba.yihutong.common.net.JsonUtils;
import com.alibaba.yihutong.common.net.login.model.ResultContainer;
import com.alibaba.yihutong.common.net.upload.model.Archives;
import com.alibaba.yihutong.common.net.upload.model.UploadArchivesModel;
import com.alibaba.yihutong.common.net.upload.model.UploadModel;
import com.alibaba.yihutong.common.utils.BackgroundExecutor;
import com.alibaba.yihutong.common.utils.FileUtils;
import com.alibaba.yihutong.common.utils.LogUtils;
import com.alibaba.yihutong.common.utils.MogovInAppRouteKt;
import com.alibaba.yihutong.common.utils.PermissionUtilsKt;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import java8.util.Optional;

import com.alibaba.yihutong.common.h5plugin.media.utils.MediaDurationUtil;

import com.alibaba.yihutong.common.net.upload.UploadCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.filetransfer.FileTransferManager;

// Javascript接口调用
public class ChooseFileJsPlugin extends BaseJsPlugin {

    public static final String JS_TAKE_PICTURE = "takePicture";
    public static final String JS_SELECT_PHOTO_UPLOAD = "selectPhotoUpload";
    public static final String JS_TAKE_PHOTO_UPLOAD = "takePhotoUpload";
    public static final String JS_SELECT_FILE_UPLOAD = "selectFileUpload";
    public static final String JS_CANCEL_FILE_UPLOAD = "cancelFileUpload";

    private static final String PARAM_FILE_NAME = "fileName";
    private static final String PARAM_DURATION = "duration";

    /**
     * Single list of handled actions, used both when registering the plugin and when filling the
     * event filter in onPrepare, so the two always match.
     */
    private static final String[] sEvents = new String[]{JS_TAKE_PICTURE,
        JS_SELECT_PHOTO_UPLOAD, JS_TAKE_PHOTO_UPLOAD, JS_SELECT_FILE_UPLOAD, JS_CANCEL_FILE_UPLOAD};

    /**
     * Bridge event pushed to the page, apart from the per-call callback, for a rejected file count
     * and for a cancel confirmation.
     */
    static final String UPLOAD_RESULT_CALLBACK = "uploadResultCallback";
    static final String UPLOAD_CALLBACK = "uploadCallback";
    private static final String TAG = ChooseFileJsPlugin.class.getSimpleName();

    /**
     * At most one listener of each kind is registered per plugin: a new request removes the
     * previous one first, and onRelease removes both.
     */
    private Observer<UploadCompleteEvent> lastUploadObserver;
    private Observer<ChooseFileEvent> lastChooseFileObserver;

    public static void registerChooseImagePlugin() {
        MPNebula.registerH5Plugin(ChooseFileJsPlugin.class.getName(), "", "page", sEvents);
    }

    /**
     * Static, so every plugin instance draws upload sequence numbers from the same counter.
     */
    public static volatile AtomicInteger mSequenceGenerator = new AtomicInteger(0);

    @Override
    public boolean abstractInterceptEvent(@NotNull H5Event event, @Nullable H5BridgeContext context) {
        return false;
    }

    @Override
    public boolean abstractHandleEvent(@NotNull H5Event event, @Nullable H5BridgeContext context) {
        String action = event.getAction();
        if (TextUtils.equals(action, JS_TAKE_PICTURE)) {
            //requestPermission
            requestPermission(event, context, JS_TAKE_PICTURE, () -> {
                choosePic(context, event, JS_TAKE_PICTURE);
                // takePicture passes isFromJsApi false, so the chosen file is uploaded without
                // UploadFileCallback or returned inline, depending on the model's upload flag. The
                // legacy upload listener is also set.
                observeFileUpload(context, event, false);
            });
            return true;

        } else if (TextUtils.equals(action, JS_SELECT_FILE_UPLOAD)
            || TextUtils.equals(action, JS_SELECT_PHOTO_UPLOAD)
            || TextUtils.equals(action, JS_TAKE_PHOTO_UPLOAD)) {
            //requestPermission
            requestPermission(event, context, action, () -> {
                // These actions always upload through UploadFileCallback; chooseFile sets up the
                // listener itself.
                chooseFile(event, context, action);
            });
            return true;

        } else if (TextUtils.equals(action, JS_CANCEL_FILE_UPLOAD)) {
            cancelFileUpload(context, event);
            return true;
        }
        return false;
    }

    /**
     * Camera actions run the runnable only after camera permission is granted, and only when the
     * activity is a FragmentActivity; a denial shows a toast and reports code 403 to the page.
     * Other actions run at once.
     */
    private void requestPermission(H5Event event, H5BridgeContext context, String action, Runnable runnable) {
        if (TextUtils.equals(action, JS_TAKE_PICTURE)
            || TextUtils.equals(action, JS_TAKE_PHOTO_UPLOAD)) {
            if(event.getActivity() != null && event.getActivity() instanceof FragmentActivity) {
                PermissionUtilsKt.requestCameraPermissions((FragmentActivity) event.getActivity(), () -> {
                    runnable.run();
                    return null;
                }, () -> {
                    Toast.makeText(event.getActivity(),
                        event.getActivity().getResources().getString(R.string.toast_for_permission_failed),
                        Toast.LENGTH_SHORT).show();
                    H5PluginManagerKt.logJsException(context,
                        event.getActivity().getResources().getString(R.string.common_permission_denied), 403);
                    return null;
                });
            }
        } else {
            runnable.run();
        }
    }

    private void chooseFile(H5Event event, H5BridgeContext context, String action) {
        UploadModel uploadModel = H5PluginManagerKt.parseH5Message(event, context, UploadModel.class);
        if (uploadModel == null) {
            H5PluginManagerKt.logJsException(context, "Param Error");
        } else {
            // Registered before the ChooseFileEvent below is sent, so the listener is in place to
            // receive it. With a local path no picker opens, and the given file is handled as if
            // it had been chosen.
            observeFileUpload(context, event, true);

            if (TextUtils.isEmpty(uploadModel.getLocalFilePath())) {
                choosePic(context, event, action);
            } else {
                ChooseFileEvent chooseFileEvent = new ChooseFileEvent();
                // Uri.fromFile yields a file: URI, so the listener resolves it with getLocalFile
                // instead of copying it.
                chooseFileEvent.uri = Uri.fromFile(new File(uploadModel.getLocalFilePath()));
                EventManager.send(ChooseFileEvent.class, chooseFileEvent);
            }
        }
    }

    private void choosePic(H5BridgeContext context, H5Event event, String action) {
        //唤起app文件选择
        UploadModel uploadModel = H5PluginManagerKt.parseH5Message(event, context, UploadModel.class);
        // A model that cannot be parsed opens no picker and sends no reply from here.
        if (uploadModel == null) {
            return;
        }
        boolean multiple = uploadModel.isMultiple();
        boolean cropImage = uploadModel.isCropImage();
        if (cropImage) {
            // With cropping, the model's aspect ratio, front-camera and mask flags are passed to
            // the in-app chooser together with the action name.
            MogovInAppRouteKt.startChooseFile(event.getActivity(), uploadModel.getFileExtensions(),
                action, uploadModel.getAlbumType(), true, uploadModel.getAspectRatio(),
                1.0f, multiple, uploadModel.isFrontCamera(), uploadModel.isShowMask());
        } else {
            // Without cropping, the fixed 1.4f fills the slot that the crop branch takes from
            // getAspectRatio().
            MogovInAppRouteKt.startChooseFile(event.getActivity(), uploadModel.getFileExtensions(),
                action, uploadModel.getAlbumType(), false, 1.4f, 1.0f, multiple, uploadModel.isFrontCamera(), uploadModel.isShowMask());
        }
    }

    /**
     * 监听从文件管理器选择文件后的(ChooseFileEvent)回调事件
     */
    private void observeFileChoose(H5Bridge bridge, H5BridgeContext  context, UploadModel uploadModel, boolean isUpload, UploadCallback uploadCallback) {
        // Replaces any earlier listener, so one chosen file is handled once, with the latest
        // request's settings.
        if (lastChooseFileObserver != null) {
            EventManager.removeObserver(ChooseFileEvent.class, lastChooseFileObserver);
        }
        lastChooseFileObserver = chooseFileEvent -> {
            // Returns true only for a non-empty exception other than the null-URI message, which
            // is let through to checkFileResultValid.
            if (handleException(context, chooseFileEvent)) return;

            if (uploadModel.isMultiple()) {
                //multiple choose files
                int response = uploadModel.isFileNumValid(chooseFileEvent.uriList);
                // A non-zero result from the count check is sent as a failed response on
                // uploadResultCallback, and none of the files is processed.
                if (response != 0) {
                    H5Response h5Response = new H5Response(false, "", "", response);
                    JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(h5Response));
                    bridge.sendDataWarpToWeb(UPLOAD_RESULT_CALLBACK, jsonObject, null);
                    return;
                }

                // Each URI is handled on its own: uploaded with the model's app id, uploaded
                // through the callback, or read back inline.
                for (Uri uri : chooseFileEvent.uriList) {
                    if (isUpload) {
                        //request from choose file - only upload
                        if (uploadCallback == null) {
                            // Without a callback, the archive model gets the request's app id, an
                            // empty op code and 0.
                            handleUploadEvent(uri, new UploadArchivesModel(uploadModel.getAppId(), "", 0));
                        } else {
                            handleUploadFileEvent("", uri, uploadModel, uploadCallback);
                        }
                    } else {
                        //request from choose file
                        handleNoUploadEvent(context, uri);
                    }
                }
            } else {
                //single choose file
                String localFilePath = "";
                File file;
                // A content: URI is copied into the app's documents directory and its path is kept
                // in localFilePath, which later makes the upload use that copy. Other URIs are
                // resolved in place and leave localFilePath empty.
                if (chooseFileEvent.uri != null && chooseFileEvent.uri.toString().startsWith("content")) {
                    file = FileUtils.copyUriToDocumentsDir(AppContextHolder.getContext(), chooseFileEvent.uri);
                    localFilePath = file.getAbsolutePath();
                } else {
                    file = FileUtils.getLocalFile(context.getActivity(), chooseFileEvent.uri);
                }
                // The checks run in order: the null-URI message (code -3), then video length (code
                // -6), then size and type (codes -2 and -1). The first failure is reported and
                // stops processing.
                if (!checkFileResultValid(context, TextUtils.equals(chooseFileEvent.exception, "Uri is null, please check"))) {
                    return;
                }
                if (!checkVideoLengthValid(context, file, uploadModel)) {
                    return;
                }
                if (!checkFileValid(context, file, uploadModel)) {
                    return;
                }
                // When no upload callback is set, a cropped image is returned to the page as
                // Base64 and is not uploaded.
                if (uploadModel.isCropImage() && uploadCallback == null) {
                    handleCropImage(context, chooseFileEvent);
                    return;
                }
                if (isUpload) {
                    //request from choose file - only upload
                    if (uploadCallback == null) {
                        String appId = uploadModel.getAppId();
                        String opCode = "";
                        handleUploadEvent(chooseFileEvent, new UploadArchivesModel(appId, opCode, 0));
                    } else {
                        handleUploadFileEvent(localFilePath, chooseFileEvent, uploadModel, uploadCallback);
                    }
                } else {
                    handleNoUploadEvent(context, chooseFileEvent.uri);
                }

            }
        };
        // Stays registered until replaced by the next request or removed in onRelease.
        EventManager.observeForever(ChooseFileEvent.class, lastChooseFileObserver);
    }

    /**
     * 一次资源上传，对应一次资源选择
     */
    private void observeFileUpload(H5BridgeContext context, H5Event h5Event, boolean isFromJsApi) {
        UploadModel uploadModel = H5PluginManagerKt.parseH5Message(h5Event, context, UploadModel.class);
        // && binds tighter than ||, so a call from a page action always uploads, and otherwise the
        // model's upload flag decides; a null model means no upload.
        boolean isUpload = isFromJsApi || uploadModel != null && uploadModel.isUpload();
        if (isFromJsApi) {
            //H5页面调用该接口时，才支持上传回调
            observeFileChoose(h5Event.getH5page().getBridge(), context, uploadModel, true, new UploadFileCallback(context, h5Event, uploadModel));
        } else {
            observeFileChoose(h5Event.getH5page().getBridge(), context, uploadModel, isUpload, null);
            // Only this path sets the UploadCompleteEvent listener, since the other path reports
            // through UploadFileCallback.
            observeUploadEvent(context);
        }
    }

    private boolean handleException(H5BridgeContext context, ChooseFileEvent chooseFileEvent) {
        if (!TextUtils.isEmpty(chooseFileEvent.exception)) {
            if (chooseFileEvent.exception.equals("Uri is null, please check")) {
                return false;
            }
            H5PluginManagerKt.logJsException(context, chooseFileEvent.exception);
            return true;
        }
        return false;
    }

    private boolean checkFileResultValid(H5BridgeContext context, boolean isUriNull) {
        if (isUriNull) {
            H5PluginManagerKt.logJsException(context, "", -3);
            return false;
        }
        return true;
    }

    private boolean checkVideoLengthValid(H5BridgeContext context, File file, UploadModel uploadModel) {
        // A missing or non-numeric maxVideoTime leaves maxTime at 0, which turns the check off.
        int maxTime = 0;
        try {
            maxTime = Integer.parseInt(uploadModel.getMaxVideoTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (maxTime > 0) {
            ExtractVideoInfoUtil extractVideoInfoUtil = new ExtractVideoInfoUtil(file.getAbsolutePath());
            // The measured length is reduced by 1000 before comparing. With maxTime 15000, a
            // length of 15800 becomes 14800 and passes, while 16100 becomes 15100 and fails.
            int videoLengthTime = Integer.parseInt(extractVideoInfoUtil.getVideoLength()) - 1000;
            if (videoLengthTime > maxTime) {
                //The video length exceed max time
                H5PluginManagerKt.logJsException(context, "", -6);
                return false;
            }
        }
        return true;
    }

    private boolean checkFileValid(H5BridgeContext context, File file, UploadModel uploadModel) {
        // Both checks run, but a size failure (code -2) is reported ahead of a type failure (code
        // -1).
        boolean isFileSizeValid = uploadModel.isFileSizeValid(file);
        boolean isFileTypeValid = uploadModel.isFileTypeValid(file);

        if (!isFileSizeValid) {
            //The file size is not valid
            H5PluginManagerKt.logJsException(context, "", -2);
            return false;
        } else if (!isFileTypeValid) {
            //The file format is not supported
            H5PluginManagerKt.logJsException(context, "", -1);
            return false;
        }
        return true;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        for (String action : sEvents) {
            filter.addAction(action);
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Unregisters both listeners so that neither outlives the plugin while holding its bridge
        // context.
        EventManager.removeObserver(UploadCompleteEvent.class, lastUploadObserver);
        EventManager.removeObserver(ChooseFileEvent.class, lastChooseFileObserver);
        lastUploadObserver = null;
        lastChooseFileObserver = null;
    }

    private void handleCropImage(H5BridgeContext context, ChooseFileEvent chooseFileEvent) {
        // Opening and decoding the full image runs on the background executor. The Base64 result,
        // or the error from opening the stream, goes to the page from there.
        BackgroundExecutor.getInstance().execute(() -> {
            ContentResolver contentResolver = AppContextHolder.getContext().getContentResolver();
            try {
                InputStream inputStream = contentResolver.openInputStream(chooseFileEvent.uri);
                Bitmap bm = BitmapFactory.decodeStream(inputStream);
                String imageStr = FileUtils.bitmapToBase64(bm);
                H5Response h5Response = new H5Response<>(imageStr);
                H5PluginManagerKt.callbackToH5(context, h5Response);
            } catch (FileNotFoundException e) {
                H5PluginManagerKt.logJsException(context, e.toString());
            }
        });

    }

    private void handleNoUploadEvent(H5BridgeContext context, Uri uri) {
        // Resolves the URI to a path, reads the whole file into memory and replies with its bytes,
        // file name and MIME type. Any IOException is sent to the page as an error.
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                String path = FileUtils.getPath(AppContextHolder.getContext(), uri);
                File file = new File(path);
                FileInputStream fileInputStream = new FileInputStream(file);
                byte[] responseBytes = FileUtils.readBytes(fileInputStream);
                String contentType = FileUtils.getMimeTypeFromUri(AppContextHolder.getContext(), uri);
                String fileName = FileUtils.getFileNameFromUrl(path);
                ChooseFileResponse response = new ChooseFileResponse(responseBytes, fileName, contentType);
                H5Response h5Response = new H5Response<>(response);
                H5PluginManagerKt.callbackToH5(context, h5Response);
            } catch (IOException e) {
                H5PluginManagerKt.logJsException(context, e.toString());
            }
        });

    }

    private void handleUploadEvent(ChooseFileEvent chooseFileEvent, UploadArchivesModel uploadArchivesModel) {
        handleUploadEvent(chooseFileEvent.uri, uploadArchivesModel);
    }

    private void handleUploadEvent(Uri uri, UploadArchivesModel uploadArchivesModel) {
        Context context = AppContextHolder.getContext();
        // The model's file is set to the resolved path before FileTransferManager.uploadArchives
        // is called; nothing is reported from here.
        String localFile = FileUtils.getPath(context, uri);
        Optional.ofNullable(uploadArchivesModel).ifPresent(modelArchivesModel -> {
            modelArchivesModel.setFile(localFile);
        });
        FileTransferManager.getInstance().uploadArchives(uploadArchivesModel);
    }

    private void handleUploadFileEvent(String filePath, ChooseFileEvent chooseFileEvent, UploadModel uploadModel, UploadCallback uploadCallback) {
        handleUploadFileEvent(filePath, chooseFileEvent.uri, uploadModel, uploadCallback);
    }

    private void addUploadParam(String path, UploadModel uploadModel) {
        // A null query map from the model is replaced with a new one, and the result is stored
        // back on the model at the end.
        Map<String, String> querys = uploadModel.getQuerys();
        if (querys == null) {
            querys = new HashMap<>();
        }
        Set<String> queryParameterNames = getUrlQueryParameterNames(uploadModel.getUploadUrl());
        File file = new File(path);
        // A fileName already in the upload URL wins over the file's own name: for
        // ...?fileName=a.jpg and a local file b.jpg, fileName becomes a.jpg.
        if (queryParameterNames != null && queryParameterNames.contains(PARAM_FILE_NAME)) {
            String fileName = Uri.parse(uploadModel.getUploadUrl()).getQueryParameter(PARAM_FILE_NAME);
            querys.put(PARAM_FILE_NAME, fileName);
        } else {
            querys.put(PARAM_FILE_NAME, file.getName());
        }
        String mimeType = FileUtils.getMimeType(file);
        // Only video files get a duration, again taken from the URL when it is present there.
        if (mimeType != null && mimeType.startsWith("video/")) {
            if (queryParameterNames != null && queryParameterNames.contains(PARAM_DURATION)) {
                String duration = Uri.parse(uploadModel.getUploadUrl()).getQueryParameter(PARAM_DURATION);
                querys.put(PARAM_DURATION, duration);
            } else {
                long time = MediaDurationUtil.getDuration(path);
                // The value from MediaDurationUtil is divided by one million with whole-number
                // division, so 12,700,000 becomes "12".
                String s = String.valueOf(time / 1000 / 1000);
                querys.put(PARAM_DURATION, s);
                LogUtils.logVerbose(TAG, "handleUploadFileEvent duration=" + s);
            }
        }
        uploadModel.setQuerys(querys);
    }

    /**
     * Never returns null: a parse failure, such as an opaque URI that cannot list query names,
     * yields an empty set.
     */
    @Nullable
    private Set<String> getUrlQueryParameterNames(String url) {
        Set<String> queryParameterNames = null;
        try {
            queryParameterNames = Uri.parse(url).getQueryParameterNames();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (queryParameterNames == null) {
            queryParameterNames = Collections.emptySet();
        }
        return queryParameterNames;
    }

    /**
     * A non-empty filePath, which is the copy made from a content: URI, is uploaded; otherwise the
     * path resolved from the URI is used. Either way, addUploadParam then fills fileName and, for
     * videos, duration.
     */
    private void handleUploadFileEvent(String filePath, Uri uri, UploadModel uploadModel, UploadCallback uploadCallback) {
        Context context = AppContextHolder.getContext();
        String localFile = FileUtils.getPath(context, uri);

        Optional.ofNullable(uploadModel).ifPresent(model -> {
            if (!TextUtils.isEmpty(filePath)) {
                //带有文件目录的上传，文件目录为filePath
                model.setFile(filePath);
                addUploadParam(filePath, model);
            } else {
                //不带文件目录的上传，文件目录为localFile
                model.setFile(localFile);
                addUploadParam(localFile, model);
            }
        });

        if (uploadCallback != null) {
            // With a callback, responseType "string" uses uploadFile and anything else uses
            // uploadFileWithSizeCheck, each with a fresh sequence number. Without a callback,
            // uploadFileAsync is used.
            if (TextUtils.equals(uploadModel.getResponseType(), "string")) {
                FileTransferManager.getInstance().uploadFile(getSequenceNumber(), uploadModel, uploadCallback);
            } else {
                FileTransferManager.getInstance().uploadFileWithSizeCheck(getSequenceNumber(), uploadModel, uploadCallback);
            }
        } else {
            FileTransferManager.getInstance().uploadFileAsync(uploadModel);
        }
    }

    public int getSequenceNumber() {
        // Increments, then reads the shared counter; the first number handed out is 1.
        mSequenceGenerator.incrementAndGet();
        return mSequenceGenerator.get();
    }

    /**
     * Turns each UploadCompleteEvent response into an Archives result and forwards its success,
     * data and message. If parsing fails, the raw response is sent to the page as an error.
     */
    @Deprecated
    private void observeUploadEvent(H5BridgeContext context) {
        if (lastUploadObserver != null) {
            EventManager.removeObserver(UploadCompleteEvent.class, lastUploadObserver);
        }

        lastUploadObserver = uploadCompleteEvent -> {
            try {
                ResultContainer<Archives> archivesContainer = JsonUtils.fromJsonObject(uploadCompleteEvent.response, Archives.class);
                H5Response h5Response = new H5Response();
                h5Response.success = archivesContainer.success;
                h5Response.data = archivesContainer.data;
                h5Response.message = archivesContainer.message;
                H5PluginManagerKt.callbackToH5(context, h5Response);
            } catch (Exception e) {
                H5PluginManagerKt.logJsException(context, uploadCompleteEvent.response);
            }
        };
        EventManager.observeForever(UploadCompleteEvent.class, lastUploadObserver);
    }

    private void cancelFileUpload(H5BridgeContext context, H5Event h5Event) {
        UploadModel uploadModel = H5PluginManagerKt.parseH5Message(h5Event, context, UploadModel.class);
        // A request without a tag cannot name an upload to cancel, so it is rejected as invalid.
        if (uploadModel == null || uploadModel.getTag() == null) {
            H5PluginManagerKt.logJsException(context, h5Event.getActivity().getString(R.string.common_js_param_invalid));
            return;
        }
        AndroidNetworking.cancel(uploadModel.getTag());
        // After cancelling by tag, success goes both to this call's callback and, as a bridge
        // event, to uploadResultCallback.
        H5Response h5Response = new H5Response(true);
        H5PluginManagerKt.callbackToH5(context, h5Response);
        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(new H5Response(true)));
        h5Event.getH5page().getBridge().sendDataWarpToWeb(UPLOAD_RESULT_CALLBACK, jsonObject, null);
    }
}
