/*
 * Declares the Retrofit calls of the identity server, plus one helper around the authorize call.
 * getInstance returns the service that ApiClient built. requestAuthorizeUrl runs authorize on an
 * io thread and passes the answer, the page address, to the IdentityCallback on the main thread.
 * An ApiObserver splits that answer into success and failure.
 */
package mo.gov.smart.common.service.auth;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mo.gov.smart.common.api.exception.ExceptionHandle;
import mo.gov.smart.common.network.ApiClient;
import mo.gov.smart.common.network.callback.ApiObserver;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The identity server's verification of the account in session: an SMS code sent to the
 * profile's mobile (answered with the handle that names it), and the confirmation of a session
 * scanned from a QR code by face (and SMS code) or by the scanned code; and the address of the identity page
 * where the account authorizes an identity level for an app.
 */
public interface AuthService {

    /** The answer of requestAuthorizeUrl, on the main thread. */
    interface IdentityCallback {
        void onSuccess(@NonNull String url);

        void onError(ExceptionHandle.ApiException apiException);
    }

    static AuthService getInstance() {
        return ApiClient.getInstance().getAuthService();
    }

    /**
     * Takes no fields. The answer string is the handle that resendCode takes in its path.
     */
    @POST("auth/code")
    Observable<String> requestCode();

    @POST("auth/code/{handle}/resend")
    Observable<String> resendCode(@Path("handle") String handle);

    /**
     * Both authSession forms post to the same path. This form sends the face field, the scanned
     * session id and two code fields together.
     */
    @FormUrlEncoded
    @POST("auth/session")
    Observable<String> authSession(@Field("face") String face, @Field("sessionId") String sessionId,
                                   @Field("code") String code, @Field("verificationCode") String verificationCode);

    /**
     * This form confirms by the scanned code alone. The server can tell the two forms apart only
     * by which fields are present.
     */
    @FormUrlEncoded
    @POST("auth/session")
    Observable<String> authSession(@Field("qrCode") String qrCode, @Field("sessionId") String sessionId);

    @FormUrlEncoded
    @POST("auth/authorize")
    Observable<String> authorize(@Field("identityLevel") String identityLevel, @Field("language") String language,
                                 @Field("hash") List<String> digest, @Field("reason") String reason);

    /** Asks for the identity page that authorizes the level (language ZH_HANT, ZH_HANS, PT or EN) for the given hashes. */
    default void requestAuthorizeUrl(Activity activity, String identityLevel, String language, List<String> digest,
                                     String reason, final IdentityCallback callback) {
        // subscribeOn moves the request to an io thread, and observeOn brings both outcomes back
        // to the main thread, so the callback may touch views.
        authorize(identityLevel, language, digest, reason).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<String>() {
            @Override
            public void onSuccess(String url) {
                callback.onSuccess(url);
            }

            @Override
            public void onError(int code, ExceptionHandle.ApiException exception) {
                // The int code from ApiObserver is dropped here. Only the ApiException reaches the
                // callback.
                callback.onError(exception);
            }
        });
    }
}
