/*
 * Sends files to HTTP endpoints and fetches files from them through one lazily created shared
 * instance, reporting results to the caller's callback or as an UploadCompleteEvent through
 * EventManager. The callback upload variants tag each request with "task_upload_" plus the job id
 * and report onStart, then onSuccess or onError, then onFinish. Downloads go either through the
 * networking library's download or GET builders, several of them on the shared DOWNLOAD_EXECUTOR
 * pool, or straight through the internal OkHttp client, and write into a directory chosen by
 * PathManager. downloadFile, downloadPicture and downloadFileWithBody check target names with
 * isInsideDir, and deleteFile only removes files that pass the same check. The static cookie and
 * the two system properties behind fileServerUrl and fileDealUrl are shared settings read when
 * each request is built.
 */
package app.filetransfer;

import com.alibaba.yihutong.common.androidnetworking.AndroidNetworking;

import android.text.TextUtils;

import com.alibaba.yihutong.common.androidnetworking.common.Priority;
import com.alibaba.yihutong.common.androidnetworking.error.ANError;
import com.alibaba.yihutong.common.events.UploadCompleteEvent;
import com.alibaba.yihutong.common.file.PathManager;
import com.alibaba.yihutong.common.h5plugin.previewpicture.PictureItem;
import com.alibaba.yihutong.common.ResultCallback;
import com.alibaba.yihutong.common.AppContextHolder;
import com.alibaba.yihutong.common.manager.EventManager;
import com.alibaba.yihutong.common.net.download.model.DownloadFileParam;
import com.alibaba.yihutong.common.net.download.model.DownloadParam;
import com.alibaba.yihutong.common.net.upload.model.DownloadArchivesModel;
import com.alibaba.yihutong.common.net.upload.model.UploadArchivesModel;
import com.alibaba.yihutong.common.net.upload.model.UploadModel;
import com.alibaba.yihutong.common.utils.GlobalKt;
import com.alibaba.yihutong.common.utils.MogovFileHelperKt;
import com.alibaba.yihutong.common.utils.ThreadHelper;
import com.alibaba.yihutong.common.utils.FileUtils;
import com.alibaba.yihutong.common.utils.LogUtils;
import com.alipay.mobile.common.utils.MD5Util;

import com.alibaba.yihutong.common.androidnetworking.common.ANRequest;

import com.alibaba.yihutong.common.androidnetworking.interfaces.DownloadListener;
import com.alibaba.yihutong.common.androidnetworking.interfaces.JSONObjectRequestListener;
import com.alibaba.yihutong.common.androidnetworking.interfaces.OkHttpResponseListener;

import com.alibaba.yihutong.common.androidnetworking.internal.InternalNetworking;

import com.alibaba.yihutong.common.androidnetworking.utils.Utils;

import com.alibaba.yihutong.common.net.upload.UploadCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import java8.util.Optional;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 文件传输管理器，支持上传下载
 */
public class FileTransferManager {

    //region 变量
    private static FileTransferManager instance;
    private AtomicInteger taskCounter = new AtomicInteger();
    /**
     * Log tag passed to LogUtils.v in the download error paths.
     */
    private static final String TAG = "f";
    // 下载请求共用的线程池
    private static final Executor DOWNLOAD_EXECUTOR = Executors.newScheduledThreadPool(GlobalKt.getMaxCorePoolSize());
    // 下载请求附带的cookie，为空时不发送
    public static String cookie = "";
    //endregion

    //region 构造函数
    private FileTransferManager() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance; every later call
     * returns that same object.
     */
    public synchronized static FileTransferManager getInstance() {
        if (instance == null) {
            instance = new FileTransferManager();
        }
        return instance;
    }

    //endregion

    //region 公开函数
    /**
     * 上传文件，只支持单个文件
     *
     * @param jobId 上传任务Id
     * @param model 上传参数
     */
    public void uploadFile(int jobId, UploadModel model, final UploadCallback callback) {
        // A missing file returns at once without calling any callback method, not even onStart.
        File uploadFile = new File(model.getFile());
        if (!uploadFile.exists()) {
            return;
        }
        // 封装上传参数信息

        final String tag = "task_upload_" + jobId;
        // The tag, e.g. "task_upload_7" for jobId 7, is stored on the model, set on the request
        // below and passed to each callback method that takes one.
        model.setTag(tag);
        if (callback != null) callback.onStart(tag);


        // Builds a multipart request with the file under the part name "file"; each entry of the
        // model's query map becomes a URL query parameter.
        ANRequest.MultiPartBuilder uploadBuilder = AndroidNetworking.upload(model.getUploadUrl())
                .addMultipartFile("file", uploadFile);

        for (Map.Entry<String, String> param : model.getQuerys().entrySet()) {
            uploadBuilder.addQueryParameter(param.getKey(), param.getValue());
        }

        // Headers come from the model and the priority is HIGH; the raw OkHttp response is
        // requested so its body text can be passed on unparsed.
        uploadBuilder.addHeaders(model.getHeaders())
                .setTag(model.getTag())
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponse(new OkHttpResponseListener() {

                    @Override
                    public void onError(ANError anError) {
                        if (callback != null) {
                            // Passes the library's error code and error body; onFinish follows, so
                            // a started upload with a callback ends with onFinish on every path.
                            callback.onError(anError.getErrorCode(), anError.getErrorBody(), tag);
                            callback.onFinish();
                        }
                    }

                    @Override
                    public void onResponse(Response response) {
                        if (callback != null) {
                            if (response != null) {
                                try {
                                    // Reads the whole body as a string; any exception while
                                    // reading, a null body included, is reported as code 400 with
                                    // the exception message.
                                    callback.onSuccess(response.body().string(), tag);
                                    callback.onFinish();
                                } catch (Exception e) {
                                    callback.onError(400, e.getMessage(), tag);
                                    callback.onFinish();
                                }

                            } else {
                                // A null response is also reported as code 400.
                                callback.onError(400, "response is null", tag);
                                callback.onFinish();
                            }

                        }
                    }
                });
    }

    public void uploadFileWithSizeCheck(int jobId, UploadModel model, final UploadCallback callback) {
        File uploadFile = new File(model.getFile());
        if (!uploadFile.exists()) {
            return;
        }
        // 封装上传参数信息
        final String tag = "task_upload_" + jobId;
        model.setTag(tag);

        // onStart is sent before the size check, so a rejected file still yields onStart, then
        // onError, then onFinish.
        if (callback != null) callback.onStart(tag);

        // The model's isFileSizeValid decides; a failure reports code -2 with an empty message and
        // sends no request.
        if (!model.isFileSizeValid(uploadFile)) {
            if (callback != null) {
                callback.onError(-2, "", tag);
                callback.onFinish();
            }
            return;
        }
        ANRequest.MultiPartBuilder uploadBuilder = AndroidNetworking.upload(model.getUploadUrl())
                .addMultipartFile("file", uploadFile);

        for (Map.Entry<String, String> param : model.getQuerys().entrySet()) {
            uploadBuilder.addQueryParameter(param.getKey(), param.getValue());
        }

        // Unlike uploadFile, the response is parsed as JSON and its text goes to onSuccess, while
        // error bodies get a fixed prefix.
        uploadBuilder.addHeaders(model.getHeaders())
                .setTag(model.getTag())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onError(ANError anError) {
                        if (callback != null) {
                            callback.onError(anError.getErrorCode(), "服务器报错:" + anError.getErrorBody(), tag);
                            callback.onFinish();
                        }
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            callback.onSuccess(response.toString(), tag);
                            callback.onFinish();
                        }
                    }
                });
    }

    public void uploadFileAsync(UploadModel model) {
        File uploadFile = new File(model.getFile());
        if (!uploadFile.exists()) {
            return;
        }

        // Only the file and the model's headers are sent, not its query map; with no callback,
        // results go out as UploadCompleteEvent through EventManager under the fixed tag "upload".
        AndroidNetworking.upload(model.getUploadUrl())
                .addMultipartFile("file", uploadFile)
                .addHeaders(model.getHeaders())
                .setTag("upload")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    // 通过EventManager将上传结果通知出去
                    @Override
                    public void onResponse(JSONObject response) {
                        // A success event carries the response text and the part of the path after
                        // its last "/", e.g. "/a/b/report.pdf" gives "report.pdf"; a path without
                        // "/" is used whole.
                        EventManager.send(UploadCompleteEvent.class, new UploadCompleteEvent(true,
                                response.toString(), model.getFile().substring(model.getFile().lastIndexOf("/") + 1)));
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failure event carries only the error body, with no file name.
                        EventManager.send(UploadCompleteEvent.class, new UploadCompleteEvent(false,
                                anError.getErrorBody()));
                    }
                });
    }

    public void uploadArchives(UploadArchivesModel model) {
        // Only the file, the model's appId and fileInvalidDay are sent, as multipart parameters;
        // results go out in the same two UploadCompleteEvent shapes that uploadFileAsync sends.
        File uploadFile = new File(model.getFile());
        if (!uploadFile.exists()) {
            return;
        }

        // The upload address ignores any address in the model; fileInvalidDay is always sent as 0.
        AndroidNetworking.upload(fileDealUrl() + "/file-deal/v1/file/upload")
                .addMultipartFile("file", uploadFile)
                .addMultipartParameter("appId", model.getAppId())
                .addMultipartParameter("fileInvalidDay", String.valueOf(0))
                .setTag("uploadArchives")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    // 通过EventManager将上传结果通知出去
                    @Override
                    public void onResponse(JSONObject response) {
                        EventManager.send(UploadCompleteEvent.class, new UploadCompleteEvent(true,
                                response.toString(), model.getFile().substring(model.getFile().lastIndexOf("/") + 1)));
                    }

                    @Override
                    public void onError(ANError anError) {
                        EventManager.send(UploadCompleteEvent.class, new UploadCompleteEvent(false,
                                anError.getErrorBody()));
                    }
                });
    }

    /**
     * 下载文件
     *
     * @param param    文件和下载参数信息
     * @param callback 下载回调 onSuccess会返回保存文件的路径
     */
    public void downloadFile(final boolean isToken, final DownloadFileParam param, final ResultCallback<String> callback) {

        // An empty or null URL fails immediately, before any request is built.
        if (TextUtils.isEmpty(param.downloadUrl)) {
            if (callback != null) {
                callback.onFail("empty download url");
            }
            return;
        }

        // isToken is passed to PathManager together with the public and temp flags to choose the
        // directory.
        final String targetDir = PathManager.getTargetDir(param.isPublic, param.isTemp, isToken);
        final String downloadUrl = param.downloadUrl;
        // A name supplied by the caller wins; otherwise FileUtils derives one from the URL.
        final String fileName = TextUtils.isEmpty(param.fileName) ? FileUtils.getFileNameFromUrl(param.downloadUrl)
                : param.fileName;
        // Rejects names whose canonical path leaves targetDir, e.g. "../x" under "/data/d"
        // resolves to "/data/x" and fails; this runs before any delete or write.
        if (!isInsideDir(targetDir, fileName)) {
            if (callback != null) {
                callback.onFail("invalid file name");
            }
            return;
        }
        // For non-public targets an earlier file of the same name is removed first, so the
        // exists() check after completion reflects this download rather than a leftover copy.
        if (!param.isPublic) {
            FileUtils.deleteIfExists(targetDir + File.separator + fileName);
        }

        ANRequest.DownloadBuilder builder = AndroidNetworking
                .download(downloadUrl, targetDir, fileName);

        // Caller headers are added first, then the fixed Accept and Accept-Encoding values, then
        // the shared cookie when it is non-empty.
        if (param.headers != null && param.headers.size() > 0) {
            for (Map.Entry<String, String> header : param.headers.entrySet()) {
                builder.addHeaders(header.getKey(), header.getValue());
            }
        }
        builder.addHeaders("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
        builder.addHeaders("Accept-Encoding", "gzip, deflate");
        if (!TextUtils.isEmpty(cookie)) {
            builder.addHeaders("cookie", cookie);
        }

        // Each query entry is appended to the URL; a null or empty map adds nothing.
        if (param.querys != null && param.querys.size() > 0) {
            for (Map.Entry<String, String> query : param.querys.entrySet()) {
                builder.addQueryParameter(query.getKey(), query.getValue());
            }
        }

        // Runs on the shared DOWNLOAD_EXECUTOR at MEDIUM priority under the fixed tag
        // "downloadFile".
        builder.setTag("downloadFile")
                .setPriority(Priority.MEDIUM)
                .setExecutor(DOWNLOAD_EXECUTOR)
                .build()
                .startDownload(new DownloadListener() {

                    @Override
                    public void onDownloadComplete() {
                        // The file is looked for at targetDir plus fileName, the same pair given
                        // to the download builder.
                        final File targetFile = new File(targetDir, fileName);
                        // The media scanner is told about the new file only when the encrypt flag
                        // is set.
                        if (param.encrypt) {
                            FileUtils.notifyMediaScanner(AppContextHolder.getContext(), targetFile.getPath());
                        }
                        // The existence check and the callback run on a background thread via
                        // ThreadHelper, not on the listener's thread.
                        ThreadHelper.runInBackground(() -> notifyResult(targetFile, callback, param, fileName));
                    }

                    // onSuccess receives the absolute path; a file missing after completion is
                    // reported as a failure.
                    private void notifyResult(File targetFile, ResultCallback<String> callback, DownloadFileParam param, String fileName) {
                        if (!targetFile.exists()) {
                            if (callback != null) {
                                callback.onFail("downloadFileByEncrypted fail");
                            }
                            return;
                        }

                        // Public downloads not yet marked alreadyDownload are also registered
                        // through saveDownloadFile before the callback.
                        if (param.isPublic && !param.alreadyDownload) {
                            MogovFileHelperKt.saveDownloadFile(targetFile.getAbsolutePath(), fileName);
                        }


                        if (callback != null) {
                            callback.onSuccess(targetFile.getAbsolutePath());
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        // Any partial file is removed through deleteFile, which only deletes
                        // inside targetDir, before the failure is reported with the error detail.
                        ThreadHelper.runInBackground(() -> {
                            LogUtils.v(TAG, "download error");
                            deleteFile(targetDir, fileName);
                            if (callback != null) {
                                callback.onFail("downloadFileByEncrypted fail:" + error.getErrorDetail());
                            }
                        });
                    }
                });
    }

    public void downloadFileFromServer(DownloadParam downloadParam) {
        // A null parameter does nothing; this method has no callback, and network errors and empty
        // responses are dropped without notice.
        if (downloadParam == null)
            return;
        // Sends a GET to fileServerUrl() with the user token as Authorization and the file id as a
        // query parameter.
        AndroidNetworking.get(fileServerUrl() + "/api/v2/download")
                .addHeaders("Authorization", UserCenterManager.getInstance().getToken())
                .addQueryParameter("fileId", downloadParam.fileId)
                .setTag("downloadFile")
                .setPriority(Priority.HIGH)
                .setExecutor(DOWNLOAD_EXECUTOR)
                .build()
                .getAsOkHttpResponse(new OkHttpResponseListener() {
                    @Override
                    public void onResponse(Response response) {
                        // The saved name is the part of fileId after its last "/", e.g.
                        // "x/y/doc.PDF" gives "doc.PDF"; an id without "/" is used whole, since
                        // lastIndexOf returns -1.
                        String fileName = downloadParam.fileId.substring(downloadParam.fileId.lastIndexOf("/") + 1);
                        // Each Optional step stops on null, so a null response or body skips
                        // saving.
                        Optional.ofNullable(response)
                                .map(Response::body)
                                .map(ResponseBody::byteStream)
                                .ifPresent((InputStream s) -> {
                                    // Public files go to the app's public dir and the rest to the
                                    // private path chosen by isTemp; a null result from
                                    // saveStreamToFile skips both steps below.
                                    File saveFile = FileUtils.saveStreamToFile(s, downloadParam.isPublic ? PathManager.getAppPublicDir() : PathManager.getPrivateDestPath(downloadParam.isTemp), fileName);
                                    // Names ending in "pdf" after trimming and lower-casing, such
                                    // as "doc.PDF", are announced to the media scanner.
                                    if (saveFile != null && fileName.trim().toLowerCase().endsWith("pdf")) {
                                        FileUtils.notifyMediaScanner(AppContextHolder.getContext(), saveFile.getPath());
                                    }

                                    // When openFile is set, the saved file is opened with the MIME
                                    // type FileUtils derives from it.
                                    if (saveFile != null && downloadParam.openFile) {
                                        FileUtils.openFile(saveFile.getPath(), FileUtils.getMimeType(saveFile));
                                    }
                                });

                    }

                    @Override
                    public void onError(ANError anError) {
                        // do nothing
                    }
                });
    }

    public void downloadFileWithCallback(DownloadParam param, final ResultCallback<String> callback) {
        if (param == null)
            return;
        ANRequest.GetRequestBuilder requestBuild = AndroidNetworking.get(fileServerUrl() + "/api/v2/download");

        // Caller headers are added first and Authorization after them.
        if (param.header != null && param.header.size() > 0) {
            for (Map.Entry<String, String> keyValue : param.header.entrySet()) {
                requestBuild.addHeaders(keyValue.getKey(), keyValue.getValue());
            }
        }

        requestBuild.addHeaders("Authorization", UserCenterManager.getInstance().getToken())
                .addQueryParameter("fileId", param.fileId)
                .setTag("downloadFile")
                .setPriority(Priority.HIGH)
                .setExecutor(DOWNLOAD_EXECUTOR)
                .build()
                .getAsOkHttpResponse(new OkHttpResponseListener() {
                    @Override
                    public void onResponse(Response response) {
                        // The name and target dir are chosen the same way as in
                        // downloadFileFromServer.
                        String fileName = param.fileId.substring(param.fileId.lastIndexOf("/") + 1);

                        String dir;

                        if (param.isPublic) {
                            dir = PathManager.getAppPublicDir();
                        } else {
                            dir = PathManager.getPrivateDestPath(param.isTemp);
                        }
                        // Optional.map turns a null result into an empty Optional, so a null
                        // response, a null body or a null File from saveStream all end in the else
                        // branch with "save file failed".
                        Optional.ofNullable(response)
                                .map(Response::body)
                                .map(ResponseBody::byteStream)
                                .map((InputStream s) -> {
                                    return saveStream(dir, fileName, s);
                                })
                                .ifPresentOrElse((File f) -> {
                                    notifySaved(fileName, callback, f);
                                }, () -> {
                                    if (callback != null) {
                                        callback.onFail("save file failed");
                                    }
                                });

                    }

                    @Override
                    public void onError(ANError anError) {
                        if (callback != null) {
                            // Only the error body is passed to the caller.
                            callback.onFail(anError.getErrorBody());
                        }
                    }

                    // For a saved file, PDF names are announced to the media scanner before
                    // onSuccess gets the absolute path.
                    private void notifySaved(String fileName, ResultCallback<String> callback, File saveFile) {
                        Optional.ofNullable(saveFile)
                                .ifPresentOrElse((File f) -> {
                                    if (fileName.trim().toLowerCase().endsWith("pdf")) {
                                        FileUtils.notifyMediaScanner(AppContextHolder.getContext(), saveFile.getPath());
                                    }

                                    if (callback != null) {
                                        callback.onSuccess(saveFile.getAbsolutePath());
                                    }

                                }, () -> {
                                    onSaveFailed(callback);
                                });
                    }

                    private void onSaveFailed(ResultCallback<String> callback) {
                        callback.onFail("save file failed");
                    }

                    // Wraps FileUtils.saveStreamToFile so the Optional chain can map a stream to
                    // the saved File.
                    private File saveStream(String dir, String fileName, InputStream s) {
                        return FileUtils.saveStreamToFile(s, dir, fileName);
                    }
                });

    }


    public void downloadPicture(final DownloadFileParam param, final ResultCallback<PictureItem> callback) {
        // Picks the public dir, or the private path by isTemp, without going through
        // PathManager.getTargetDir.
        final String targetDir = param.isPublic ? PathManager.getAppPublicDir() : PathManager.getPrivateDestPath(param.isTemp);
        final String downloadUrl = param.downloadUrl;

        final String fileName = TextUtils.isEmpty(param.fileName) ? FileUtils.getFileNameFromUrl(param.downloadUrl)
                : param.fileName;
        // Uses the shared OkHttp client directly with a plain GET, so no custom headers, cookie or
        // executor are applied, and OkHttp runs the callbacks on its own threads.
        OkHttpClient client = InternalNetworking.getClient();

        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On a network failure, any file under the planned name is deleted and the
                        // error message is reported from a background thread.
                        ThreadHelper.runInBackground(() -> {
                            LogUtils.v(TAG, "download error");
                            deleteFile(targetDir, fileName);
                            if (callback != null) {
                                callback.onFail("downloadFileByEncrypted fail:" + e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onResponse(@NotNull Call call, @NotNull Response response) {
                        String newFileName = fileName;
                        // A name containing the path separator is URL-encoded into one segment,
                        // e.g. "a/b.jpg" becomes "a%2Fb.jpg", before the directory check.
                        if (fileName.contains(File.separator)) {
                            newFileName = URLEncoder.encode(fileName);
                        }

                        // With no usable name, one is built from MD5Util.encrypt of the URL plus
                        // an extension taken from Content-Type, or ".jpg" when the header is
                        // missing.
                        if (TextUtils.isEmpty(newFileName)) {
                            String contentType = response.header("Content-Type");
                            String ext = imageExtensionFor(contentType);
                            newFileName = MD5Util.encrypt(downloadUrl) + (TextUtils.isEmpty(ext) ? ".jpg" : ext);
                        }

                        // The check runs here on the final name, since that name is only known
                        // once the response arrives.
                        if (!isInsideDir(targetDir, newFileName)) {
                            if (callback != null) {
                                callback.onFail("invalid file name");
                            }
                            return;
                        }

                        // A save error removes the partial file and fails the callback; otherwise the
                        // exists() check below decides what the callback receives.
                        try {
                            // Writes the response body to disk on the OkHttp callback thread.
                            Utils.saveFile(response, targetDir, newFileName);
                        } catch (IOException e) {
                            e.printStackTrace();
                            deleteFile(targetDir, newFileName);
                            if (callback != null) {
                                callback.onFail("downloadFileByEncrypted fail:" + e.getMessage());
                            }
                            return;
                        }

                        File targetFile = new File(targetDir, newFileName);
                        ThreadHelper.runInBackground(() -> {
                            if (!targetFile.exists()) {
                                if (callback != null) {
                                    callback.onFail("downloadFileByEncrypted fail");
                                }
                                return;
                            }

                            if (callback != null) {
                                // The PictureItem gets the saved absolute path and the caller's
                                // original fileName field, which may differ from the name the file
                                // was written under.
                                callback.onSuccess(new PictureItem(targetFile.getAbsolutePath(), param.fileName));
                            }

                        });
                    }
                });
    }

    public void downloadFileWithBody(final DownloadFileParam param, final ResultCallback<String> callback) {
        final String downloadUrl = param.downloadUrl;
        // An empty URL fails at once, before any request is built.
        if (TextUtils.isEmpty(downloadUrl)) {
            callback.onFail("empty download url");
            return;
        }

        // The directory is chosen as in downloadFile, with isToken fixed to true.
        final String targetDir = PathManager.getTargetDir(param.isPublic, param.isTemp, true);
        final String fileName = TextUtils.isEmpty(param.fileName) ? FileUtils.getFileNameFromUrl(param.downloadUrl)
                : param.fileName;
        // Only a caller-supplied name is checked here; a URL-derived name that fails the check
        // just skips the pre-delete below.
        if (!TextUtils.isEmpty(param.fileName) && !isInsideDir(targetDir, param.fileName)) {
            callback.onFail("invalid file name");
            return;
        }
        // For non-public targets a prior copy is removed, so the later exists() check reflects
        // this response.
        if (!param.isPublic && isInsideDir(targetDir, fileName)) {
            FileUtils.deleteIfExists(targetDir + File.separator + fileName);
        }
        OkHttpClient client = InternalNetworking.getClient();

        Request.Builder builder = new Request.Builder()
                .url(downloadUrl);

        // Caller headers are copied onto the request one by one; a null map adds none.
        Map<String, String> headers = param.headers;
        if (headers != null) {
            for (Map.Entry<String, String> en : headers.entrySet()) {
                builder.addHeader(en.getKey(), en.getValue());
            }
        }
        // A non-null body turns the request into a POST with a JSON UTF-8 content type; otherwise
        // OkHttp sends a GET.
        if (param.body != null) {
            builder.post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), param.body));
        }

        Request request = builder.build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                ThreadHelper.runInBackground(() -> {
                    LogUtils.v(TAG, "download error");
                    deleteFile(targetDir, param.fileName);
                    if (callback != null) {
                        callback.onFail("downloadFileByEncrypted fail:" + e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                // 未指定文件名时按下载地址的MD5和Content-Type生成
                String onlineFileName = param.fileName;
                // The name depends only on param.fileName, so the URL-derived fileName above
                // serves only the pre-delete. With no fileName, Content-Type "image/png" gives the
                // hash plus ".png", and a missing header gives the hash plus ".pdf".
                if (TextUtils.isEmpty(onlineFileName)) {
                    String contentType = response.header("Content-Type");
                    String ext = imageExtensionFor(contentType);
                    onlineFileName = MD5Util.encrypt(downloadUrl) + (TextUtils.isEmpty(ext) ? ".pdf" : ext);
                }

                try {
                    // Saved on the OkHttp thread; an IOException removes the partial file and
                    // reports the message.
                    Utils.saveFile(response, targetDir, onlineFileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    deleteFile(targetDir, onlineFileName);
                    if (callback != null) {
                        callback.onFail("downloadFileByEncrypted fail:" + e.getMessage());
                    }
                    return;
                }

                File targetFile = new File(targetDir, onlineFileName);
                // Effectively final copy so the lambda below can capture the chosen name.
                String finalOnlineFileName = onlineFileName;
                ThreadHelper.runInBackground(() -> {
                    if (!targetFile.exists()) {
                        if (callback != null) {
                            callback.onFail("downloadFileByEncrypted fail");
                        }
                        return;
                    }

                    // As in downloadFile, public files not yet marked alreadyDownload are
                    // registered via saveDownloadFile before onSuccess.
                    if (param.isPublic && !param.alreadyDownload) {
                        MogovFileHelperKt.saveDownloadFile(targetFile.getAbsolutePath(), finalOnlineFileName);
                    }

                    if (callback != null) {
                        callback.onSuccess(targetFile.getAbsolutePath());
                    }

                });
            }
        });
    }
    //endregion

    //region 私有方法
    private String imageExtensionFor(String contentType) {
        // A null or empty Content-Type returns null so callers apply their own default; gif and
        // png are matched by substring, and any other non-empty type, such as "text/plain", maps
        // to ".jpg".
        if (TextUtils.isEmpty(contentType)) {
            return null;
        }
        return contentType.contains("image/gif") ? ".gif" : contentType.contains("image/png") ? ".png" : ".jpg";
    }

    private boolean isInsideDir(String dir, String fileName) {
        // A null name counts as outside the directory.
        if (fileName == null) {
            return false;
        }
        try {
            // Canonical paths resolve "..", "." and symbolic links, so the comparison is made on
            // the real locations.
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, fileName).getCanonicalPath();
            // The trailing separator keeps a sibling such as "/data/dx/f" from matching base
            // "/data/d"; a name that resolves to the dir itself, like ".", fails because it lacks
            // the separator.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            // If canonical resolution fails, the name is treated as outside.
            return false;
        }
    }

    private void deleteFile(String targetDir, String fileName) {
        try {
            // Deletes only inside targetDir; a null name or one that escapes does nothing, and any
            // exception is only printed.
            if (!isInsideDir(targetDir, fileName)) {
                return;
            }
            File dict = new File(targetDir, fileName);
            if (dict.exists()) {
                dict.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadArchives(DownloadArchivesModel model) {
        // A null model returns at once; as in downloadFileFromServer, errors are ignored and there
        // is no callback.
        if (model == null) {
            return;
        }

        // Sends a GET to fileDealUrl() with appId and fileCode as query parameters and no
        // Authorization header.
        AndroidNetworking.get(fileDealUrl() + "/file-deal/v1/file/download")
                .addQueryParameter("appId", model.getAppId())
                .addQueryParameter("fileCode", model.getFileCode())
                .setTag("downloadFile")
                .setPriority(Priority.HIGH)
                .setExecutor(DOWNLOAD_EXECUTOR)
                .build()
                .getAsOkHttpResponse(new OkHttpResponseListener() {
                    @Override
                    public void onResponse(Response response) {
                        // save
                        Optional.ofNullable(model.getFileCode())
                                .ifPresent((String url) -> {
                                    // Reached only for a non-null fileCode, which also supplies
                                    // the saved name.
                                    saveFromResponse(response, model, url);
                                });
                    }

                    @Override
                    public void onError(ANError anError) {
                        // do nothing
                    }

                    private void saveFromResponse(Response response, DownloadArchivesModel model, String url) {
                        // The name is the part of fileCode after its last "/", e.g.
                        // "arch/notes.pdf" gives "notes.pdf".
                        String fileName = url.substring(url.lastIndexOf("/") + 1);
                        Optional.ofNullable(response)
                                .map(Response::body)
                                .map(ResponseBody::byteStream)
                                .ifPresent((InputStream s) -> {
                                    saveArchive(model, fileName, s);
                                });
                    }

                    private void saveArchive(DownloadArchivesModel model, String fileName, InputStream s) {
                        // Here isPrivate selects the private path by isTemp and otherwise the
                        // public dir; PDF names are then scanned, and getOpenFile opens the file,
                        // as in downloadFileFromServer.
                        File saveFile = FileUtils.saveStreamToFile(s, model.isPrivate() ? PathManager.getPrivateDestPath(model.isTemp()) : PathManager.getAppPublicDir(), fileName);
                        if (saveFile != null && fileName.trim().toLowerCase().endsWith("pdf")) {
                            FileUtils.notifyMediaScanner(AppContextHolder.getContext(), saveFile.getPath());
                        }

                        if (saveFile != null && model.getOpenFile()) {
                            FileUtils.openFile(saveFile.getPath(), FileUtils.getMimeType(saveFile));
                        }
                    }
                });
    }
    //endregion

    /** The file server's address (setting "file.server.url"). */
    private static String fileServerUrl() {
        // Read on every call, so a changed property applies to later requests; a built-in default
        // is used when it is unset.
        return System.getProperty("file.server.url", "http://127.0.0.1:8089/file");
    }

    /** The archive file service's address (setting "file.deal.url"). */
    private static String fileDealUrl() {
        // The same lookup for the archive service, used by uploadArchives and downloadArchives.
        return System.getProperty("file.deal.url", "http://file-deal-daily.files.example");
    }
}
