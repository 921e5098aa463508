/*
 * Declares the identity calls as a Retrofit interface, built through ApiClient against the gateway
 * with the account header added. Every POST sends its arguments as form fields. The String results
 * are the raw response body, because ApiClient puts the scalars converter ahead of Gson. Callers
 * subscribe to run a call, typically with an ApiObserver.
 */
package mo.gov.smart.common.network;

import io.reactivex.Observable;
import mo.gov.smart.common.identity.model.IdentityInfo;
import mo.gov.smart.common.identity.model.IdentityRecord;
import mo.gov.smart.common.identity.model.Pageable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The identity server's tools of the account in session: their states, starting and stopping face
 * and face-and-SMS verification and the soft token (a face is the liveness capture, an SMS code
 * comes with the handle AuthService.requestCode gave), and the record of verifications.
 */
public interface IdentityService {

    /**
     * The JSON body decodes into IdentityInfo through Gson.
     */
    @GET("identity/info")
    Observable<IdentityInfo> getIdentityInfo();

    /** A link "...?id=...&secret=..." whose id is shown as a QR code and whose secret seeds the soft token. */
    @POST("identity/melvavo/code")
    Observable<String> requestDynamicCode();

    /**
     * Retrofit leaves a field out of the form when its argument is null, so each start or stop
     * call sends only the values it is given.
     */
    @FormUrlEncoded
    @POST("identity/melvavo/stop")
    Observable<String> stopDynamicPassword(@Field("code") String code, @Field("verificationCode") String verificationCode);

    @FormUrlEncoded
    @POST("identity/facial/start")
    Observable<String> startFace(@Field("face") String face);

    @FormUrlEncoded
    @POST("identity/facial/stop")
    Observable<String> stopFace(@Field("face") String face);

    @FormUrlEncoded
    @POST("identity/facial-advance/start")
    Observable<String> startFaceAndSms(@Field("face") String face, @Field("code") String code,
                                       @Field("verificationCode") String verificationCode);

    @FormUrlEncoded
    @POST("identity/facial-advance/stop")
    Observable<String> stopFaceAndSms(@Field("face") String face, @Field("code") String code,
                                      @Field("verificationCode") String verificationCode);

    /**
     * The page number goes into the query, and the reply decodes as one Pageable of records.
     */
    @GET("identity/records")
    Observable<Pageable<IdentityRecord>> getIdentityRecords(@Query("page") int page);

    /**
     * Returns the same proxy, so callers holding either name reach identical calls.
     */
    default IdentityService getIdentityService() {
        return this;
    }
}
