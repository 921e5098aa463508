package mo.gov.smart.common.service.auth;

import io.reactivex.Observable;
import mo.gov.smart.common.network.ApiClient;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The identity server's verification of the account in session: an SMS code sent to the
 * profile's mobile (answered with the handle that names it), and the confirmation of a session
 * scanned from a QR code by face (and SMS code) or by the scanned code.
 */
public interface AuthService {

    static AuthService getInstance() {
        return ApiClient.getInstance().getAuthService();
    }

    @POST("auth/code")
    Observable<String> requestCode();

    @POST("auth/code/{handle}/resend")
    Observable<String> resendCode(@Path("handle") String handle);

    @FormUrlEncoded
    @POST("auth/session")
    Observable<String> authSession(@Field("face") String face, @Field("sessionId") String sessionId,
                                   @Field("code") String code, @Field("verificationCode") String verificationCode);

    @FormUrlEncoded
    @POST("auth/session")
    Observable<String> authSession(@Field("qrCode") String qrCode, @Field("sessionId") String sessionId);
}
