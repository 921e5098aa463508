/*
 * Gives JavaScript access to the signed-in user's profile attributes and files through ApiClient's
 * profile API. Each public method first passes auth, then calls the API with the user type and
 * EUID from UserManager. It runs the request on the io scheduler, delivers on the main thread, and
 * binds the subscription to the current base activity's lifecycle. For calls returning
 * Response<Void>, a non-2xx status becomes an error carrying the HTTP code and message. getFileUrl
 * also streams the body into the temp directory through saveToDiskRx and returns the saved path.
 */
package mo.gov.smart.common.react.module;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.network.ApiClient;
import mo.gov.smart.common.network.callback.ApiObserver;
import mo.gov.smart.common.util.AppCleaner;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Response;

/**
 * 用戶資料模塊
 */
public final class ProfileModule extends BaseReactModule {
    static final String MODULE_NAME = "ProfileModule";
    /**
     * Error string sent when neither an account nor a mobile token is present.
     */
    static final String CODE_NOT_AUTHENTICATED = "NOT_AUTHENTICATED";

    public ProfileModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 是否有登入
     */
    private boolean auth(Callback callback) {
        // Two states count as signed in: an account with a loaded profile, or a verified mobile
        // token on its own. On failure the error is already sent here, so callers only return.
        if (UserManager.getInstance().hasAccount()
                && UserManager.getInstance().getProfile() != null) {
            return true;
        } else if (UserManager.getInstance().hasMobileToken()) {
            return true;
        }
        responseHelper.invokeError(callback, CODE_NOT_AUTHENTICATED);
        return false;
    }

    /**
     * 或取 EUID
     */
    private String getEuid() {
        return UserManager.getInstance().getEuid();
    }

    /**
     * 獲取用戶類型
     */
    private String getUserType() {
        // The string form of the user type is what every API call in this module receives.
        return UserManager.getInstance().getUserType().toString();
    }

    /**
     * 下載文件到本地
     */
    private Observable<String> saveToDiskRx(final Response<ResponseBody> response) {
        // Used inside getFileUrl's flatMap, so the subscribe body runs on the io thread that emits
        // the response.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                try {
                    String header = response.headers().get("Content-Disposition");
                    // The filename is the header with the prefix removed. For example,
                    // "attachment; filename=a.pdf" gives "a.pdf". A header in another form is kept
                    // whole, and a missing header gives "".
                    String filename = header != null ? header.replace("attachment; filename=", "") : "";
                    if (TextUtils.isEmpty(filename)) {
                        // No filename emits "" instead of an error, so JavaScript receives an
                        // empty url.
                        e.onNext("");
                        e.onComplete();
                    } else {
                        File tempDir = AppCleaner.getTempDir();
                        // 只保留檔名，避免寫到目錄之外
                        File destinationFile = new File(tempDir, new File(filename).getName());
                        // Okio.sink on a File writes without appending, so an earlier download
                        // with the same name is overwritten.
                        BufferedSink sink = Okio.buffer(Okio.sink(destinationFile));
                        sink.writeAll(response.body().source());
                        // Closing flushes the buffer, which is why the length check only happens
                        // after this call.
                        sink.close();
                        if (destinationFile.exists()) {
                            // A zero-byte download is deleted and reported as "", the same as a
                            // missing filename.
                            if (destinationFile.length() > 0) {
                                e.onNext(destinationFile.getAbsolutePath());
                                e.onComplete();
                            } else {
                                destinationFile.delete();
                                e.onNext("");
                                e.onComplete();
                            }
                        } else {
                            e.onNext("");
                            e.onComplete();
                        }

                    }

                } catch (IOException ex) {
                    ex.printStackTrace();
                    e.onError(ex);
                }
            }
        });
    }

    /**
     * 從屬性取回
     */
    @ReactMethod
    public void getAttributes(final String opid, final String oid, final Callback callback) {
        if (!auth(callback)) {
            return;
        }
        // The returned string is passed to JavaScript under "value".
        ApiClient.getInstance().getProfileApi().getAttributes(getUserType(), getEuid(), opid, oid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getCurrentBaseActivity().bindToLifecycle())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String value) {
                        responseHelper.cleanResponse();
                        responseHelper.putString("value", value);
                        responseHelper.invokeResponse(callback);
                    }
                });
    }

    /**
     * 更新屬性
     */
    @ReactMethod
    public void putAttributes(final String opid, final String oid, final String value, final Callback callback) {
        if (!auth(callback)) {
            return;
        }
        // The new value is sent as a text/plain request body.
        ApiClient.getInstance().getProfileApi().putAttributes(getUserType(), getEuid(), opid, oid,
                RequestBody.create(MediaType.parse("text/plain"), value))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getCurrentBaseActivity().bindToLifecycle())
                .subscribe(new ApiObserver<Response<Void>>() {
                    @Override
                    public void onSuccess(Response<Void> response) {
                        // isSuccessful means a 2xx status; any other status is sent as an error
                        // with its code and message.
                        if (response.isSuccessful()) {
                            responseHelper.cleanResponse();
                            responseHelper.invokeResponse(callback);
                        } else {
                            responseHelper.invokeErrorWithCode(callback, response.code(), response.message());
                        }
                    }
                });
    }

    /**
     * 刪除屬性
     */
    @ReactMethod
    public void deleteAttributes(final String opid, final String oid, final Callback callback) {
        if (!auth(callback)) {
            return;
        }
        // Same flow as deleteAttributes, but against the attribute endpoint's delete call.
        ApiClient.getInstance().getProfileApi().deleteAttributes(getUserType(), getEuid(), opid, oid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getCurrentBaseActivity().bindToLifecycle())
                .subscribe(new ApiObserver<Response<Void>>() {
                    @Override
                    public void onSuccess(Response<Void> response) {
                        if (response.isSuccessful()) {
                            responseHelper.cleanResponse();
                            responseHelper.invokeResponse(callback);
                        } else {
                            responseHelper.invokeErrorWithCode(callback, response.code(), response.message());
                        }
                    }
                });
    }

    /**
     * 下載文件並取回本地路徑
     */
    @ReactMethod
    public void getFileUrl(final String opid, final String oid, final Callback callback) {
        if (!auth(callback)) {
            return;
        }
        Activity activity = getCurrentActivity();
        if (activity == null) {
            responseHelper.invokeError(callback, "Activity doesn't exist");
            return;
        }
        // Unlike FacialModule, nothing resumes this request after a permission prompt. A false
        // result ends it with an error, and the caller has to call again once permission is
        // granted.
        if (!checkPermissions(activity, 1002,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            responseHelper.invokeError(callback, "Permissions weren't granted");
            return;
        }
        ApiClient.getInstance().getProfileApi().getFile(getUserType(), getEuid(), opid, oid)
                .flatMap(new Function<Response<ResponseBody>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Response<ResponseBody> t) throws Exception {
                        return saveToDiskRx(t);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getCurrentBaseActivity().bindToLifecycle())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String url) {
                        responseHelper.cleanResponse();
                        responseHelper.putString("url", url);
                        responseHelper.invokeResponse(callback);
                    }
                });
    }

    /**
     * 上傳文件
     */
    @ReactMethod
    public void uploadFile(String opid, String oid, String path, final Callback callback) {
        if (!auth(callback)) {
            return;
        }
        File file = new File(path);
        // A missing local file is reported before any network request is made.
        if (!file.exists()) {
            responseHelper.invokeError(callback, "Can't find the file");
            return;
        }
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file",
                        file.getName(), requestFile);

        ApiClient.getInstance().getProfileApi().uploadFile(getUserType(), getEuid(), opid, oid, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getCurrentBaseActivity().bindToLifecycle())
                .subscribe(new ApiObserver<Response<Void>>() {
                    @Override
                    public void onSuccess(Response<Void> response) {
                        if (response.isSuccessful()) {
                            responseHelper.cleanResponse();
                            responseHelper.invokeResponse(callback);
                        } else {
                            responseHelper.invokeErrorWithCode(callback, response.code(), response.message());
                        }
                    }
                });
    }

    /**
     * 刪除文件
     */
    @ReactMethod
    public void deleteFile(String opid, String oid, final Callback callback) {
        if (!auth(callback)) {
            return;
        }
        // Same flow as uploadFile's result handling: a 2xx status gives an empty success response,
        // anything else an error with the HTTP code.
        ApiClient.getInstance().getProfileApi().deleteFile(getUserType(), getEuid(), opid, oid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getCurrentBaseActivity().bindToLifecycle())
                .subscribe(new ApiObserver<Response<Void>>() {
                    @Override
                    public void onSuccess(Response<Void> response) {
                        if (response.isSuccessful()) {
                            responseHelper.cleanResponse();
                            responseHelper.invokeResponse(callback);
                        } else {
                            responseHelper.invokeErrorWithCode(callback, response.code(), response.message());
                        }
                    }
                });

    }


    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
