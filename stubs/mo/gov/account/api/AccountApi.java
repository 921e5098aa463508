// Stand-in for the mo.gov.account SDK's account server API (not served): OAuth 2.0 token revocation (RFC 7009).
package mo.gov.account.api;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AccountApi {

    @FormUrlEncoded
    @POST("o/revoke_token/")
    Observable<Response<Void>> revokeToken(@Field("client_id") String clientId, @Field("token") String token);
}
