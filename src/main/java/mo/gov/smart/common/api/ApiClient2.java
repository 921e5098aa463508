/*
 * A singleton that builds Retrofit services through the shared ApiClient. getService returns the
 * account backend's mobile-number service. requestMobileCode asks for a code to be sent, and
 * verifyMobileCode exchanges a mobile number and code for a MobileToken.
 */
package mo.gov.smart.common.api;

import io.reactivex.Observable;
import mo.gov.smart.common.account.model.MobileToken;
import mo.gov.smart.common.network.ApiClient;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The account backend's mobile-number service (an SMS code and its check), through ApiClient.
 */
public final class ApiClient2 {

    public interface MobileService {
        /**
         * Only the HTTP response is returned, so success is judged by its status code rather than
         * by a body.
         */
        @FormUrlEncoded
        @POST("mobile/code")
        Observable<Response<Void>> requestMobileCode(@Field("purpose") String purpose, @Field("mobile") String mobile,
                                                     @Field("description") String description);

        @FormUrlEncoded
        @POST("mobile/verify")
        Observable<MobileToken> verifyMobileCode(@Field("mobile") String mobile, @Field("code") String code);
    }

    private static final ApiClient2 INSTANCE = new ApiClient2();

    private ApiClient2() {
    }

    public static ApiClient2 getInstance() {
        return INSTANCE;
    }

    public MobileService getService() {
        return create("https://account.gov.example/", MobileService.class);
    }

    public <T> T create(String baseUrl, Class<T> service) {
        return ApiClient.getInstance().create(baseUrl, service);
    }
}
