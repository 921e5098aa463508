/*
 * Lists the device's stored accounts and runs token-backed calls for one account. Every network
 * call first fetches an access token from the account SDK off the main thread. It then sends that
 * token as a Bearer header to the account backend, through Retrofit services built by ApiClient.
 * Results come back on the main thread through a small callback interface. Fetching a profile is
 * handed to AccountSyncHelper, and the result is read from UserManager.
 */
package mo.gov.smart.common.account.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import androidx.annotation.NonNull;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mo.gov.account.AccountConsts;
import mo.gov.account.model.BaseProfile;
import mo.gov.smart.common.account.model.Account2;
import mo.gov.smart.common.network.ApiClient;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * The stored accounts as lists show them, and the calls made with an account's access token (a new one from the
 * account SDK each time): refreshing it, uploading an avatar and asking the account backend for a profile QR code token.
 */
public final class AccountHelper {

    /**
     * The result of refreshToken: onFail when the SDK gave no token, onSuccess with the token
     * otherwise. refreshToken itself reports only through these two.
     */
    public interface AccountCallback {
        void onFail();

        void onError(Throwable e);

        void onSuccess(String newAccessToken);
    }

    public interface TokenCallback {
        void onSuccess(String token);

        void onError(Throwable t);
    }

    public interface ProfileCallback {
        void onSuccess(@NonNull BaseProfile profile);

        void onError(Throwable throwable);
    }

    public interface AvatarUploadCallback {
        void onFailed();

        void onError(Throwable throwable);

        void onSuccess();
    }

    /**
     * A Retrofit service: the path segment is filled from euid, and the image is sent as a single
     * multipart part.
     */
    interface AvatarApi {
        @Multipart
        @POST("account/avatar/{euid}")
        Completable uploadAvatar(@Header("Authorization") String bearer, @Path("euid") String euid, @Part MultipartBody.Part image);
    }

    /**
     * A form-encoded request whose reply is read as a map of strings; requestQrCode takes its
     * token entry.
     */
    interface QrCodeApi {
        @FormUrlEncoded
        @POST("account/qrcode")
        Observable<Map<String, String>> requestQrCode(@Header("Authorization") String bearer, @Field("content") String content);
    }

    private AccountHelper() {
    }

    /** Every stored account of the SDK's types; currentFirst puts the session's account first. */
    public static List<Account2> getAccounts(Context context, boolean currentFirst) {
        // Accounts are grouped by type in the declaration order of AccountType. With currentFirst,
        // the current account is inserted at index 0. For example, personal accounts A and B
        // (current) followed by entity C give B, A, C.
        List<Account2> accounts = new ArrayList<>();
        AccountManager manager = AccountManager.get(context.getApplicationContext());
        for (AccountConsts.AccountType type : AccountConsts.AccountType.values()) {
            for (Account account : manager.getAccountsByType(type.getType())) {
                // type.ordinal() becomes Account2.type, so reordering the AccountType constants
                // changes the kind numbers that the lists use.
                Account2 item = new Account2(account, UserManager.getInstance().isCurrentAccount(account), type.ordinal());
                if (currentFirst && item.isCurrent) {
                    accounts.add(0, item);
                } else {
                    accounts.add(item);
                }
            }
        }
        return accounts;
    }

    public static void refreshToken(final Activity activity, final Account account, final AccountCallback callback) {
        // The SDK token call blocks, so it runs on its own thread; the callback is posted back to
        // the activity's UI thread.
        new Thread(() -> {
            final String accessToken = mo.gov.account.AccountHelper.getAccessToken(activity, account);
            activity.runOnUiThread(() -> {
                if (accessToken == null) {
                    callback.onFail();
                } else {
                    callback.onSuccess(accessToken);
                }
            });
        }, "AccountHelper").start();
    }

    /** The session account's profile, asked again of the gateway (AccountSyncHelper) and kept as the session's. */
    public static void fetchProfile(final Activity activity, final ProfileCallback callback) {
        final Account account = UserManager.getInstance().getAccount();
        // Without a session account, no sync is attempted and the same NOT_PROFILE error is
        // reported.
        if (account == null) {
            callback.onError(new IllegalStateException("NOT_PROFILE"));
            return;
        }
        AccountSyncHelper.syncProfile(activity, account, new AccountSyncHelper.SyncCallback() {
            @Override
            public void onSuccess() {
                BaseProfile profile = UserManager.getInstance().getProfile();
                // The session may switch accounts while the sync runs. The profile is handed out
                // only if the synced account is still the current one; otherwise the result is
                // NOT_PROFILE.
                if (profile != null && UserManager.getInstance().isCurrentAccount(account)) {
                    callback.onSuccess(profile);
                } else {
                    callback.onError(new IllegalStateException("NOT_PROFILE"));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    /** Uploads the image as the account's avatar with a new access token; onFailed when there is none. */
    public static void uploadAvatar(final Activity activity, final Account account, final String euid, final String imagePath,
                                    final AvatarUploadCallback callback) {
        Single.fromCallable(() -> {
            String accessToken = mo.gov.account.AccountHelper.getAccessToken(activity, account);
            // A Single cannot emit null, so a missing token becomes the empty string, which the
            // subscriber treats as failure.
            return accessToken == null ? "" : accessToken;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(accessToken -> {
                    if (accessToken.isEmpty()) {
                        callback.onFailed();
                        return;
                    }
                    File image = new File(imagePath);
                    // The upload is a second chain, started from the main-thread callback of the
                    // first. Its completion and its errors go straight to the callback.
                    ApiClient.getInstance().create("https://account.gov.example/", AvatarApi.class)
                            .uploadAvatar("Bearer " + accessToken, euid, MultipartBody.Part.createFormData("file", image.getName(),
                                    RequestBody.create(MediaType.parse("image/jpeg"), image)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(callback::onSuccess, callback::onError);
                }, callback::onError);
    }

    public static void requestQrCode(final Activity activity, final Account account, final String content,
                                     final TokenCallback callback) {
        // The token lookup and the request both run on the io scheduler. The token entry of the
        // reply map, which may be null, goes to onSuccess on the main thread.
        Observable.fromCallable(() -> {
            String accessToken = mo.gov.account.AccountHelper.getAccessToken(activity, account);
            return accessToken == null ? "" : accessToken;
        }).flatMap(accessToken -> ApiClient.getInstance().create("https://account.gov.example/", QrCodeApi.class)
                .requestQrCode("Bearer " + accessToken, content))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(answer -> callback.onSuccess(answer.get("token")), callback::onError);
    }
}
