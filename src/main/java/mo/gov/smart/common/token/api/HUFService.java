/*
 * Retrofit call that polls one code's status by the id in its path. The body is a bare string,
 * which callers compare with PENDING or VERIFIED.
 */
package mo.gov.smart.common.token.api;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The enrolment status of a soft-token code on the identity server: the JSON string "PENDING"
 * until the code was scanned and confirmed, then "VERIFIED".
 */
public interface HUFService {

    @GET("huf/status/{id}")
    Observable<String> queryStatus(@Path("id") String id);
}
