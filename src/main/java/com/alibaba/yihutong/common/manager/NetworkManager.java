/*
 * Sends file uploads and downloads over HTTP for the app through one shared instance, and reports
 * each result either to a caller-supplied callback or by posting an UploadCompleteEvent through
 * EventManager. Downloads come from a file server or a file-handling service, whose base URLs are
 * read from system properties, or from arbitrary URLs, and are saved under PathManager
 * directories. Some files are then encrypted, opened, or copied to public download storage. The
 * AndroidNetworking download chains run on the shared DOWNLOAD_EXECUTOR; downloadFileToPath and
 * downloadPicture call OkHttp directly and report on the UI thread through UiExecutor. Names taken
 * from URLs or parameters are checked with isInsideDir, or encoded, so the saved file stays inside
 * its directory.
 */
package com.alibaba.yihutong.common.manager;

import android.text.TextUtils;

import com.alibaba.yihutong.common.BaseServiceCallback;
import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.androidnetworking.AndroidNetworking;
import com.alibaba.yihutong.common.androidnetworking.common.ANRequest;
import com.alibaba.yihutong.common.androidnetworking.common.Priority;
import com.alibaba.yihutong.common.androidnetworking.error.ANError;
import com.alibaba.yihutong.common.androidnetworking.interfaces.DownloadListener;
import com.alibaba.yihutong.common.androidnetworking.interfaces.JSONObjectRequestListener;
import com.alibaba.yihutong.common.androidnetworking.interfaces.OkHttpResponseListener;
import com.alibaba.yihutong.common.androidnetworking.internal.InternalNetworking;
import com.alibaba.yihutong.common.androidnetworking.utils.Utils;
import com.alibaba.yihutong.common.callback.BaseNetServiceCallback;
import com.alibaba.yihutong.common.events.UploadCompleteEvent;
import com.alibaba.yihutong.common.file.PathManager;
import com.alibaba.yihutong.common.h5plugin.previewpicture.PictureItem;
import com.alibaba.yihutong.common.net.download.model.DownloadFileParam;
import com.alibaba.yihutong.common.net.download.model.DownloadParam;
import com.alibaba.yihutong.common.net.upload.model.DownloadArchivesModel;
import com.alibaba.yihutong.common.net.upload.model.UploadArchivesModel;
import com.alibaba.yihutong.common.net.upload.model.UploadFileModel;
import com.alibaba.yihutong.common.net.upload.model.UploadModel;
import com.alibaba.yihutong.common.net.upload.model.UploadParam;
import com.alibaba.yihutong.common.utils.FileUtil;
import com.alibaba.yihutong.common.utils.GlobalKt;
import com.alibaba.yihutong.common.utils.LogUtil;
import com.alibaba.yihutong.common.utils.MogovFileHelperKt;
import com.alibaba.yihutong.common.utils.UiExecutor;
import com.alipay.mobile.common.utils.MD5Util;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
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
 * Each method builds its own request and listener, so concurrent calls share only the static
 * fields and taskCounter.
 */
public class NetworkManager {

    private static final String TAG = "NetworkManager";

    /**
     * Created lazily by getInstance and never replaced after that.
     */
    private static NetworkManager instance;

    /**
     * Shared by all callers; nextTaskId draws from it, so ids are unique across threads while the
     * process runs.
     */
    private AtomicInteger taskCounter = new AtomicInteger();

    /**
     * A static pool sized once from GlobalKt.getThreadPoolSize(); the AndroidNetworking download
     * chains hand it to setExecutor, so their work shares these threads.
     */
    private static final ScheduledExecutorService DOWNLOAD_EXECUTOR = Executors.newScheduledThreadPool(GlobalKt.getThreadPoolSize());


    /**
     * Passed into the builder chains' b(...) step: UPLOAD_FILE_TAG by uploadFileWithToken and
     * uploadFileWithParams, DOWNLOAD_FILE_TAG by every AndroidNetworking download chain; the other
     * uploads pass their own labels.
     */
    public static final String UPLOAD_FILE_TAG = "uploadFile";
    public static final String DOWNLOAD_FILE_TAG = "downloadFile";

    private NetworkManager() {

    }

    /**
     * Synchronized so two threads calling at once cannot each see null and create separate
     * instances.
     */
    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * The file-server base comes from the "file.server.url" system property, with a built-in local
     * default; UPLOAD_PATH and DOWNLOAD_PATH are appended to it.
     */
    private static final String FILE_SERVER_URL = System.getProperty("file.server.url", "http://127.0.0.1:8089/file");
    private static final String UPLOAD_PATH = "/api/v2/upload";
    private static final String DOWNLOAD_PATH = "/api/v2/download";


    /**
     * Base for the file-deal service, from the "file.deal.url" system property; the archive upload
     * and download paths are appended to it.
     */
    private static final String FILE_DEAL_URL = System.getProperty("file.deal.url", "http://127.0.0.1:8089");
    private static final String FILE_DEAL_UPLOAD_PATH = "/file-deal/v1/file/upload";
    private static final String FILE_DEAL_DOWNLOAD_PATH = "/file-deal/v1/file/download";

    /**
     * Public, static and mutable; only downloadFileEncrypted reads it, and only when it is
     * non-empty.
     */
    public static String cookie = "";

    /**
     * Downloads a file-server file by fileId. A null param returns at once and the callback is
     * never called; otherwise the callback gets the absolute path or a failure message.
     */
    public void downloadFileWithCallback(DownloadParam downloadParam, BaseServiceCallback<String> callback) {
        if (downloadParam == null) {
            return;
        }

        // The param headers go into the chain first, then the current token under "Authorization"
        // and the fileId.
        ANRequest.GetRequestBuilder builder = AndroidNetworking.k(FILE_SERVER_URL + DOWNLOAD_PATH);
        if (downloadParam.header != null && downloadParam.header.size() > 0) {
            for (Map.Entry<String, String> stringStringEntry : downloadParam.header.entrySet()) {
                builder.f(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }
        builder.f("Authorization", UserCenterManager.getInstance().getToken()).c("fileId", downloadParam.fileId).b(DOWNLOAD_FILE_TAG).k(Priority.HIGH).setExecutor(
                DOWNLOAD_EXECUTOR).Q().E(new OkHttpResponseListener() {
            @Override
            public void b(Response response) {
                // The saved name is the fileId after its last "/": "a/b/report.pdf" gives
                // "report.pdf". With no "/", lastIndexOf returns -1 and the whole fileId is used.
                int lastIndex = downloadParam.fileId.lastIndexOf("/");
                String finalName = downloadParam.fileId.substring(lastIndex + 1);
                // isPublic selects the public download path; otherwise the private path, whose
                // temp flag comes from isTemp.
                String dirPath = downloadParam.isPublic ? PathManager.getPublicDownloadPath() : PathManager.getPrivatePath(downloadParam.isTemp);
                // 保存文件
                Optional.j(response)
                        .h(Response::a)
                        .h(ResponseBody::a)
                        .h(inputStream -> FileUtil.saveFile(inputStream, dirPath, finalName))
                        .f((file -> {
                            Optional.j(file).f(file1 -> {
                                // The name is trimmed and lowercased first, so "Report.PDF "
                                // matches. The file is encrypted before onSuccess, so the callback
                                // gets the path only after that.
                                if (finalName.trim().toLowerCase().endsWith("pdf")) {
                                    FileUtil.encryptFile(PaasGlobalManager.getContext(), file.getPath());
                                }

                                if (callback != null) {
                                    callback.onSuccess(file.getAbsolutePath());
                                }
                            }, () -> {
                                // Runs when the inner value holds no file; the outer fallback
                                // below uses the same message, so callers cannot tell which step
                                // failed.
                                if (callback != null) {
                                    callback.onFail("save file failed");
                                }
                            });
                        }), () -> {
                            if (callback != null) {
                                callback.onFail("save file failed");
                            }
                        });
            }

            @Override
            public void a(ANError e1) {
                if (callback != null) {
                    // Only the error body is passed on, with no error code.
                    callback.onFail(e1.getErrorBody());
                }
            }
        });
    }

    /**
     * Fetches an archive by appId and fileCode from the file-deal service. Nothing is reported
     * back; the file is saved and, if asked, opened.
     */
    public void downloadArchives(DownloadArchivesModel archives) {
        if (archives == null) {
            return;
        }

        AndroidNetworking.k(FILE_DEAL_URL + FILE_DEAL_DOWNLOAD_PATH).c("appId", archives.getAppId()).c("fileCode",
                archives.getFileCode()).b(DOWNLOAD_FILE_TAG).k(Priority.HIGH).setExecutor(
                DOWNLOAD_EXECUTOR).Q().E(new OkHttpResponseListener() {
            @Override
            public void b(Response response) {
                // The whole save step sits inside the lambda that takes the file code. The name is
                // the code after its last "/", as in downloadFileWithCallback.
                Optional.j(archives.getFileCode()).e(code -> {
                    int lastIndex = code.lastIndexOf("/");
                    String finalName = code.substring(lastIndex + 1);
                    Optional.j(response)
                            .h(Response::a)
                            .h(ResponseBody::a)
                            .e((inputStream) -> {
                                // The sense is reversed here: isPrivate true picks the private
                                // path, while DownloadParam uses isPublic.
                                File file = FileUtil.saveFile(inputStream, archives.isPrivate() ?
                                        PathManager.getPrivatePath(archives.isTemp()) : PathManager.getPublicDownloadPath(), finalName);
                                if (file != null) {
                                    if (finalName.trim().toLowerCase().endsWith("pdf")) {
                                        FileUtil.encryptFile(PaasGlobalManager.getContext(), file.getPath());
                                    }
                                }
                                // Opening needs both a saved file and getOpenFile(); the MIME type
                                // comes from the saved file.
                                if (file != null && archives.getOpenFile()) {
                                    FileUtil.openFile(file.getPath(), FileUtil.getMimeType(file));
                                }
                            });
                });
            }

            @Override
            public void a(ANError e1) {

            }
        });
    }

    /**
     * Same request as downloadFileWithCallback, without the param headers and with no callback.
     * The result is only saved, encrypted if it is a PDF, and optionally opened.
     */
    public void downloadFileById(DownloadParam param) {
        if (param == null) {
            return;
        }
        AndroidNetworking.k(FILE_SERVER_URL + DOWNLOAD_PATH).f("Authorization", UserCenterManager.getInstance()
                .getToken()).c("fileId", param.fileId).b(DOWNLOAD_FILE_TAG).k(Priority.HIGH).setExecutor(
                DOWNLOAD_EXECUTOR).Q().E(new OkHttpResponseListener() {
            @Override
            public void b(Response response) {
                int lastIndex = param.fileId.lastIndexOf("/");
                String finalName = param.fileId.substring(lastIndex + 1);
                Optional.j(response)
                        .h(Response::a)
                        .h(ResponseBody::a)
                        .e((inputStream) -> {
                            File file = FileUtil.saveFile(inputStream, param.isPublic ? PathManager.getPublicDownloadPath() : PathManager.getPrivatePath(param
                                    .isTemp), finalName);
                            if (file != null) {
                                if (finalName.trim().toLowerCase().endsWith("pdf")) {
                                    FileUtil.encryptFile(PaasGlobalManager.getContext(), file.getPath());
                                }
                            }
                            // Opened only when the save returned a file and the caller set
                            // openFile.
                            if (file != null && param.openFile) {
                                FileUtil.openFile(file.getPath(), FileUtil.getMimeType(file));
                            }
                        });

            }

            @Override
            public void a(ANError e1) {

            }
        });
    }

    /**
     * Uploads model.getFile() to the model's own URL. The result goes out as an
     * UploadCompleteEvent, and a missing local file returns without posting any event.
     */
    @Deprecated
    public void uploadFileWithToken(UploadFileModel model) {
        File file = new File(model.getFile());
        if (!file.exists()) {
            return;
        }
        // Only this method prefixes the token with "Bearer "; uploadFileWithParams sends the token
        // as it is.
        AndroidNetworking.C(model.getUploadUrl()).J("file", file).f("Authorization", "Bearer " + model.getToken()).b
                (UPLOAD_FILE_TAG).k(Priority.HIGH).e0().B(new JSONObjectRequestListener() {
            // The success event carries the response JSON text and the file's name after its last
            // "/".
            @Override
            public void b(JSONObject response) {
                // 回调
                EventManager.send(UploadCompleteEvent.class, new UploadCompleteEvent(true, response.toString(), model
                        .getFile().substring(model.getFile().lastIndexOf("/") + 1)));
            }

            @Override
            public void a(ANError e1) {
                // The failure event carries only the error body.
                EventManager.send(UploadCompleteEvent.class, new UploadCompleteEvent(false, e1.getErrorBody()));
            }
        });
    }

    /**
     * Uploads to the file-deal service with appId and fileInvalidDay fixed at "0". A missing local
     * file returns without posting any event.
     */
    public void uploadArchives(UploadArchivesModel archives) {
        File file = new File(archives.getFile());
        if (!file.exists()) {
            return;
        }
        AndroidNetworking.C(FILE_DEAL_URL + FILE_DEAL_UPLOAD_PATH).J("file", file).c("appId", archives.getAppId
                ()).c("fileInvalidDay", String.valueOf(0)).b("uploadArchives").k(Priority.HIGH).e0().B(new JSONObjectRequestListener() {

            @Override
            public void b(JSONObject response) {
                // 回调
                EventManager.send(UploadCompleteEvent.class, new UploadCompleteEvent(true, response.toString(), archives
                        .getFile().substring(archives.getFile().lastIndexOf("/") + 1)));
            }

            @Override
            public void a(ANError e1) {
                EventManager.send(UploadCompleteEvent.class, new UploadCompleteEvent(false, e1.getErrorBody()));
            }
        });
    }

    /**
     * Like uploadFileWithToken, but the caller supplies the whole header map through
     * model.getHeaders().
     */
    public void uploadFileAndNotify(UploadModel model) {
        File file = new File(model.getFile());
        if (!file.exists()) {
            return;
        }
        AndroidNetworking.C(model.getUploadUrl()).J("file", file).o(model.getHeaders()).b("upload")
                .k(Priority.HIGH).e0().B(new JSONObjectRequestListener() {
            @Override
            public void b(JSONObject response) {
                // 回调
                EventManager.send(UploadCompleteEvent.class, new UploadCompleteEvent(true, response.toString(), model
                        .getFile().substring(model.getFile().lastIndexOf("/") + 1)));
            }

            @Override
            public void a(ANError e1) {
                EventManager.send(UploadCompleteEvent.class, new UploadCompleteEvent(false, e1.getErrorBody()));
            }
        });
    }

    /**
     * Returns 1 on the first call and one more on each later call; a value like this can serve as
     * the index for the two upload methods below.
     */
    public int nextTaskId() {
        return taskCounter.incrementAndGet();
    }

    /**
     * Uploads with progress callbacks keyed by a tag. A missing file returns before onStart, so
     * the callback hears nothing; on every other path onStart comes first and onFinish last.
     */
    public void uploadFileMultipart(int index, final UploadModel model, final BaseNetServiceCallback callback) {
        File file = new File(model.getFile());
        if (!file.exists()) {
            return;
        }
        // The tag is stored on the model before the chain is built, because b(model.getTag())
        // reads it back. Index 3 gives "task_upload_3".
        String taskTag = "task_upload_" + index;
        model.setTag(taskTag);
        if (callback != null) {
            callback.onStart(taskTag);
        }
        ANRequest.MultiPartBuilder builder = AndroidNetworking.C(model.getUploadUrl()).J("file", file);
        // getQuerys() must not be null, or the loop throws before any request is sent.
        for (Map.Entry<String, String> stringStringEntry : model.getQuerys().entrySet()) {
            builder.U(stringStringEntry.getKey(), stringStringEntry.getValue());
        }
        builder.o(model.getHeaders()).b(model.getTag()).k(Priority.HIGH).e0().E(new OkHttpResponseListener() {
            @Override
            public void b(Response response) {
                if (callback != null) {
                    if (response != null) {
                        try {
                            // If reading the result throws IOException, it is reported as code 400
                            // with the exception's message, and onFinish still follows.
                            callback.onSuccess(response.a().q(), taskTag);
                            callback.onFinish();
                        } catch (IOException e) {
                            callback.onError(400, e.getMessage(), taskTag);
                            callback.onFinish();
                        }
                    } else {
                        // A null response gets the same code 400 as a read failure.
                        callback.onError(400, "response is null", taskTag);
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void a(ANError e1) {
                if (callback != null) {
                    // The error code and body are passed on unchanged.
                    callback.onError(e1.getErrorCode(), e1.getErrorBody(), taskTag);
                    callback.onFinish();
                }
            }

        });
    }

    /**
     * 上传前校验文件大小
     */
    public void uploadFileWithSizeCheck(int index, final UploadModel model, final BaseNetServiceCallback callback) {
        // Same flow as uploadFileMultipart, with a size check placed after onStart so even a
        // rejected file produces onStart, onError and onFinish.
        File file = new File(model.getFile());
        if (!file.exists()) {
            return;
        }
        String taskTag = "task_upload_" + index;
        model.setTag(taskTag);
        if (callback != null) {
            callback.onStart(taskTag);
        }
        // isFileSizeValid decides the limit. A rejected file reports code -2 with an empty message
        // and sends no request.
        if (!model.isFileSizeValid(file)) {
            // 文件太大
            if (callback != null) {
                callback.onError(-2, "", taskTag);
                callback.onFinish();
            }
            return;
        }
        ANRequest.MultiPartBuilder builder = AndroidNetworking.C(model.getUploadUrl()).J("file", file);
        for (Map.Entry<String, String> stringStringEntry : model.getQuerys().entrySet()) {
            builder.U(stringStringEntry.getKey(), stringStringEntry.getValue());
        }
        // This variant takes a JSON listener, so success passes the JSON text, not the raw body.
        builder.o(model.getHeaders()).b(model.getTag()).k(Priority.HIGH).e0().B(new JSONObjectRequestListener() {
            @Override
            public void b(JSONObject response) {
                // 回调
                if (callback != null) {
                    callback.onSuccess(response.toString(), taskTag);
                    callback.onFinish();
                }
            }

            @Override
            public void a(ANError e1) {
                if (callback != null) {
                    callback.onError(e1.getErrorCode(), e1.getErrorBody(), taskTag);
                    callback.onFinish();
                }
            }

        });
    }

    /**
     * Downloads any URL into an app directory. The encrypt argument only helps choose the
     * directory; encryption after download follows param.encrypt. Results are reported on the UI
     * thread.
     */
    public void downloadFileEncrypted(boolean encrypt, DownloadFileParam param, BaseServiceCallback<String> callback) {
        String downloadUrl = param.downloadUrl;
        if (TextUtils.isEmpty(downloadUrl)) {
            if (callback != null) {
                callback.onFail("empty download url");
            }
            return;
        }
        // PathManager.getDownloadPath picks the directory from isPublic, isTemp and the encrypt
        // argument.
        final String dirPath = PathManager.getDownloadPath(param.isPublic, param.isTemp,
                encrypt);
        String fileName = param.fileName;
        final String finalName;
        // An empty fileName falls back to the name derived from the URL.
        if (TextUtils.isEmpty(fileName)) {
            finalName = FileUtil.getFileNameFromUrl(param.downloadUrl);
        } else {
            finalName = fileName;
        }

        // The name is checked before any file work, so a value such as "../x" fails with "invalid
        // file name" and nothing is written.
        if (!isInsideDir(dirPath, finalName)) {
            if (callback != null) {
                callback.onFail("invalid file name");
            }
            return;
        }

        // prepareFile runs only for non-public targets.
        if (!param.isPublic) {
            FileUtil.prepareFile(dirPath + File.separator + finalName);
        }
        // The DownloadBuilder is given the directory and name, and completion looks for the file
        // at that same place.
        ANRequest.DownloadBuilder builder = AndroidNetworking.d(downloadUrl, dirPath, finalName);
        if (param.headers != null && param.headers.size() > 0) {
            for (Map.Entry<String, String> stringStringEntry : param.headers.entrySet()) {
                builder.f(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }

        // These fixed pairs come after the param headers, so they follow any caller entries with
        // the same keys.
        builder.f("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");

        builder.f("Accept-Encoding", "gzip, deflate");

        // The static cookie goes into each download while it is non-empty.
        if (!TextUtils.isEmpty(cookie)) {
            builder.f("cookie", cookie);
        }

        if (param.querys != null && param.querys.size() > 0) {
            for (Map.Entry<String, String> stringStringEntry : param.querys.entrySet()) {
                builder.c(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }
        // This chain uses MEDIUM priority; the other download chains use HIGH.
        builder.b(DOWNLOAD_FILE_TAG).k(Priority.MEDIUM).setExecutor(
                DOWNLOAD_EXECUTOR).O().z0(new DownloadListener() {

            @Override
            public void b() {
                File file = new File(dirPath, finalName);
                // Encryption runs on the completion thread, before the hop to the UI thread, so
                // the callback sees the encrypted file.
                if (param.encrypt) {
                    FileUtil.encryptFile(PaasGlobalManager.getContext(), file.getPath());
                }

                // Existence is checked again on the UI thread, so a file that was not written is
                // reported as a failure, not as a success.
                UiExecutor.runOnUi(() -> {
                    if (!file.exists()) {
                        if (callback != null) {
                            callback.onFail("downloadFileByEncrypted fail");
                        }
                    } else {
                        // Copied to public downloads only for public targets that were not already
                        // downloaded, and before onSuccess.
                        if (param.isPublic && !param.alreadyDownload) {
                            MogovFileHelperKt.copyToPublicDownload(file.getAbsolutePath(), finalName);
                        }
                        if (callback != null) {
                            callback.onSuccess(file.getAbsolutePath());
                        }

                    }
                });

            }

            @Override
            public void a(ANError e1) {
                UiExecutor.runOnUi(() -> {
                    LogUtil.debug(TAG, "download error");
                    // Any partial file under the resolved name is removed before onFail, which
                    // includes the error detail.
                    deleteFileInDir(dirPath, finalName);
                    if (callback != null) {
                        callback.onFail("downloadFileByEncrypted fail:" + e1.getErrorDetail());
                    }
                });
            }

        });
    }

    /**
     * Empty names pass. Otherwise both paths are made canonical and the target must start with the
     * base plus a separator. For a base of "/d", "a.txt" resolves to "/d/a.txt" and passes; "../x"
     * resolves to "/x" and fails; "/dx/y" fails too because of the separator. An IOException also
     * fails.
     */
    private static boolean isInsideDir(String dir, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return true;
        }
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Removes dir/fileName if it exists; any exception is printed and swallowed, so callers carry
     * on.
     */
    private void deleteFileInDir(String dir, String fileName) {
        try {
            File file = new File(dir, fileName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as deleteFileInDir, for a File that is already resolved.
     */
    private void deleteFile(File file) {
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the file's bytes as an octet-stream body to the file server, with the metadata fields
     * and an MD5 from FileUtil.getFileMd5 as query values. Results go out as UploadCompleteEvent,
     * and a missing file posts nothing.
     */
    public void uploadFileWithParams(UploadParam params) {
        File file = new File(params.nativePath);
        if (!file.exists()) {
            return;
        }
        AndroidNetworking.t(FILE_SERVER_URL + UPLOAD_PATH).f("Authorization", UserCenterManager.getInstance()
                .getToken()).f("Content-Type", "application/octet-stream").c("DepartmentId", String.valueOf
                (params.DepartmentId)).c("accessType", params.accessType).c("celAuthor", String.valueOf(params.celAuthor))
                .c("description", params.description).c("fastUpload", String.valueOf(params
                        .fastUpload)).c("fileUrl", params.fileUrl).c("filename", params.filename).c("id", params.id)
                .c("md5", FileUtil.getFileMd5(file, 16)).c("path", params.path).c("sourceBucket", params.sourceBucket).O(FileUtil
                        .getFileBody(file)).b(UPLOAD_FILE_TAG).k(Priority.HIGH).f0().B(new JSONObjectRequestListener() {
            @Override
            public void b(JSONObject response) {
                // 回调
                EventManager.send(UploadCompleteEvent.class, new UploadCompleteEvent(true, response.toString(), params
                        .filename));
            }

            @Override
            public void a(ANError e1) {
                // Unlike the other uploads, the failure event here carries the error's toString()
                // plus its code.
                EventManager.send(UploadCompleteEvent.class, new UploadCompleteEvent(false, e1.toString(), e1
                        .getErrorCode()));
            }
        });
    }

    /**
     * Downloads through a direct OkHttp call, with an optional JSON body. The file is written on
     * OkHttp's callback thread, and success or failure is reported on the UI thread.
     */
    public void downloadFileToPath(DownloadFileParam param, final BaseServiceCallback<String> callback) {
        final String downloadUrl = param.downloadUrl;
        if (TextUtils.isEmpty(downloadUrl)) {
            if (callback != null) {
                callback.onFail("empty download url");
            }
            return;
        }
        // The directory is always resolved with the encrypt flag set to true.
        final String dirPath = PathManager.getDownloadPath(param.isPublic, param.isTemp,
                true);
        String name = param.fileName;
        String fileName;
        if (TextUtils.isEmpty(name)) {
            fileName = FileUtil.getFileNameFromUrl(param.downloadUrl);
        } else {
            fileName = name;
        }

        // This check uses the resolved fileName, but the response handler builds its own name from
        // param.fileName.
        if (!isInsideDir(dirPath, fileName)) {
            if (callback != null) {
                callback.onFail("invalid file name");
            }
            return;
        }

        if (!param.isPublic) {
            FileUtil.prepareFile(dirPath + File.separator + fileName);
        }
        // The OkHttpClient comes from InternalNetworking.c(); the request bypasses the
        // AndroidNetworking chain and DOWNLOAD_EXECUTOR.
        OkHttpClient client = InternalNetworking.c();
        Request.Builder builder = new Request.Builder().q(
                downloadUrl);

        if (param.headers != null) {
            for (Map.Entry<String, String> entry : param.headers.entrySet()) {
                builder.a(entry.getKey(), entry.getValue());
            }
        }

        // When param.body is set, a request body is built from it with a JSON media type.
        if (param.body != null) {
            builder.l(RequestBody.d(MediaType.d("application/json;charset=utf-8"), param.body));
        }

        client.a(builder.b()
        ).T(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UiExecutor.runOnUi(() -> {
                    LogUtil.debug(TAG, "download error");
                    String finalName = param.fileName;
                    deleteFileInDir(dirPath, finalName);
                    if (callback != null) {
                        callback.onFail("downloadFileByEncrypted fail:" + e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                // With no param.fileName, the name is MD5Util.encrypt(downloadUrl) plus an
                // extension. "image/png" gives ".png", a missing Content-Type gives ".pdf", and
                // any other non-empty type gives ".jpg".
                String finalName = param.fileName;
                String contentType;
                if (TextUtils.isEmpty(finalName)) {
                    contentType = response.j("Content-Type");
                    String ext = getImageExtension(contentType);
                    finalName = MD5Util.encrypt(downloadUrl) + (TextUtils.isEmpty(ext) ? ".pdf" : ext);
                }
                try {
                    // An IOException here removes any partial file, and the existence check below
                    // then reports the failure.
                    Utils.k(response, dirPath, finalName);
                } catch (IOException e) {
                    e.printStackTrace();
                    deleteFileInDir(dirPath, finalName);
                }
                File file = new File(dirPath, finalName);
                // finalName is reassigned above, so the lambda cannot capture it; this copy is
                // effectively final.
                String tempName = finalName;
                UiExecutor.runOnUi(() -> {
                    if (!file.exists()) {
                        if (callback != null) {
                            callback.onFail("downloadFileByEncrypted fail");
                        }
                    } else {
                        if (param.isPublic && !param.alreadyDownload) {
                            MogovFileHelperKt.copyToPublicDownload(file.getAbsolutePath(), tempName);
                        }
                        if (callback != null) {
                            callback.onSuccess(file.getAbsolutePath());
                        }

                    }
                });

            }
        });
    }

    /**
     * Downloads an image without the empty-URL check or the up-front isInsideDir check. Instead,
     * names containing a separator are URL-encoded into one path segment; for example, "a/b.jpg"
     * becomes "a%2Fb.jpg".
     */
    public void downloadPicture(DownloadFileParam param, BaseServiceCallback<PictureItem> callback) {
        final String dirPath = param.isPublic ? PathManager.getPublicDownloadPath() :
                PathManager.getPrivatePath(param.isTemp);
        final String downloadUrl = param.downloadUrl;
        String fileName = param.fileName;
        final String finalName;
        if (TextUtils.isEmpty(fileName)) {
            finalName = FileUtil.getFileNameFromUrl(param.downloadUrl);
        } else {
            finalName = fileName;
        }
        // Same direct OkHttp route as downloadFileToPath, with a plain request that has no headers
        // or body.
        OkHttpClient client = InternalNetworking.c();
        Request req = new Request.Builder().q(
                downloadUrl).b();
        client.a(req
        ).T(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UiExecutor.runOnUi(() -> {
                    LogUtil.debug(TAG, "download error");
                    // The name is encoded the same way onResponse encodes it, so the delete
                    // targets the same file, and it is still checked with isInsideDir first.
                    String name = TextUtils.isEmpty(finalName) || !finalName.contains(File.separator) ? finalName : URLEncoder.encode(finalName);
                    if (isInsideDir(dirPath, name)) {
                        deleteFileInDir(dirPath, name);
                    }
                    if (callback != null) {
                        callback.onFail("downloadFileByEncrypted fail:" + e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                String name = finalName;
                String contentType;
                // finalName is read directly here, before the empty check below.
                if (name.contains(File.separator)) {
                    // 名称中含有路径分隔符时进行编码
                    name = URLEncoder.encode(finalName);
                }
                if (TextUtils.isEmpty(name)) {
                    contentType = response.j("Content-Type");
                    String ext = getImageExtension(contentType);
                    // When no name is available the fallback extension is ".jpg", not the ".pdf"
                    // used by downloadFileToPath.
                    name = MD5Util.encrypt(downloadUrl) + (TextUtils.isEmpty(ext) ? ".jpg" : ext);
                }
                try {
                    Utils.k(response, dirPath, name);
                } catch (IOException e) {
                    e.printStackTrace();
                    deleteFileInDir(dirPath, name);
                }

                File file = new File(dirPath, name);
                UiExecutor.runOnUi(() -> {
                    if (!file.exists()) {
                        if (callback != null) {
                            callback.onFail("downloadFileByEncrypted fail");
                        }
                    } else {
                        if (callback != null) {
                            // The PictureItem gets the saved absolute path plus the caller's
                            // original fileName, which may be empty even when a generated name was
                            // used.
                            callback.onSuccess(new PictureItem(file.getAbsolutePath(), param.fileName));
                        }

                    }
                });

            }
        });
    }

    /**
     * Fetches a file and hands the raw Response to the callback on success. A null param returns
     * and never calls the callback.
     */
    public void getFileResponse(DownloadFileParam param, BaseServiceCallback<Response> callback) {
        if (param == null) {
            return;
        }
        ANRequest.GetRequestBuilder builder;
        // For "fileServer", downloadUrl holds a fileId sent to the file server with the token; any
        // other type treats downloadUrl as the URL itself.
        if ("fileServer".equals(param.downloadType)) {
            // fileServer
            String fileId = param.downloadUrl;
            builder = AndroidNetworking.k(FILE_SERVER_URL + DOWNLOAD_PATH);
            builder.c("fileId", fileId);
            builder.f("Authorization", UserCenterManager.getInstance().getToken());
        } else {
            builder = AndroidNetworking.k(param.downloadUrl);
        }

        if (param.headers != null && param.headers.size() > 0) {
            for (Map.Entry<String, String> stringStringEntry : param.headers.entrySet()) {
                builder.f(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }

        builder.f("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
        builder.f("Accept-Encoding", "gzip, deflate");

        if (param.querys != null && param.querys.size() > 0) {
            for (Map.Entry<String, String> stringStringEntry : param.querys.entrySet()) {
                builder.c(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }
        builder.b(DOWNLOAD_FILE_TAG).k(Priority.HIGH).setExecutor(
                DOWNLOAD_EXECUTOR).Q().E(new OkHttpResponseListener() {
            @Override
            public void b(Response response) {
                // Logs the current thread, since the Response is delivered on whichever thread the
                // chain uses.
                LogUtil.debug(TAG, "getFileResponse onResponse:" + Thread.currentThread());
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void a(ANError e1) {
                if (callback != null) {
                    callback.onFail(e1.getErrorBody());
                }
            }
        });
    }

    /**
     * Matches by substring, so "image/png; charset=x" still gives ".png". An empty input gives
     * null, and any other non-empty type gives ".jpg".
     */
    private String getImageExtension(String contentType) {
        if (TextUtils.isEmpty(contentType)) {
            return null;
        }
        if (contentType.contains("image/gif")) {
            return ".gif";
        } else if (contentType.contains("image/png")) {
            return ".png";
        } else {
            return ".jpg";
        }

    }
}
