package mo.gov.smart.common.account.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.google.gson.Gson;
import com.mpaas.mgs.adapter.api.MPRpc;

import io.reactivex.Observable;
import mo.gov.account.AccountConsts;
import mo.gov.account.model.BaseProfile;
import mo.gov.smart.common.account.model.Account2;
import mo.gov.smart.common.network.ApiClient;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The stored accounts as lists show them, and the calls made with an account's access token (a new one from the
 * account SDK each time): refreshing it and asking the account backend for a profile QR code token.
 */
public final class AccountHelper {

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

    interface ProfileClient {
        @OperationType("com.gov.safp.portal.usercenter.account.profiles")
        JSONObject getProfile(Map<String, String> request);
    }

    interface QrCodeApi {
        @FormUrlEncoded
        @POST("account/qrcode")
        Observable<Map<String, String>> requestQrCode(@Header("Authorization") String bearer, @Field("content") String content);
    }

    private AccountHelper() {
    }

    /** Every stored account of the SDK's types; currentFirst puts the session's account first. */
    public static List<Account2> getAccounts(Context context, boolean currentFirst) {
        List<Account2> accounts = new ArrayList<>();
        AccountManager manager = AccountManager.get(context.getApplicationContext());
        for (AccountConsts.AccountType type : AccountConsts.AccountType.values()) {
            for (Account account : manager.getAccountsByType(type.getType())) {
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

    /** The session account's profile, asked again of the gateway and kept as the session's. */
    public static void fetchProfile(final Activity activity, final ProfileCallback callback) {
        final BaseProfile current = UserManager.getInstance().getProfile();
        final String token = UserManager.getInstance().getToken();
        new Thread(() -> {
            BaseProfile fetched = null;
            RuntimeException failure = null;
            try {
                JSONObject answer = MPRpc.getRpcProxy(ProfileClient.class).getProfile(Collections.singletonMap("TOKEN", token));
                if (current != null && answer != null && answer.getBooleanValue("success")) {
                    fetched = new Gson().fromJson(answer.getJSONObject("data").toJSONString(), current.getClass());
                }
            } catch (RuntimeException e) {
                failure = e;
            }
            final BaseProfile profile = fetched;
            final Throwable error = failure != null ? failure : new IllegalStateException("NOT_PROFILE");
            activity.runOnUiThread(() -> {
                if (profile != null && UserManager.getInstance().setProfile(profile)) {
                    callback.onSuccess(profile);
                } else {
                    callback.onError(error);
                }
            });
        }, "AccountProfile").start();
    }

    public static void requestQrCode(final Activity activity, final Account account, final String content,
                                     final TokenCallback callback) {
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
