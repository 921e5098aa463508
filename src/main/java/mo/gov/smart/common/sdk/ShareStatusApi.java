package mo.gov.smart.common.sdk;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The share (identity data) service: whether an app may ask for a user's data, and the user's share status ("0" not
 * enabled, "1" enabled, "-1" no longer valid).
 */
public interface ShareStatusApi {

    /** fields: token (the app's token), platform; answers "1" when the app may ask. */
    @FormUrlEncoded
    @POST("share/access")
    Observable<String> checkAccess(@FieldMap Map<String, String> fields);

    /** fields: token (the account's access token). */
    @FormUrlEncoded
    @POST("share/status")
    Observable<String> queryShareStatus(@FieldMap Map<String, String> fields);
}
