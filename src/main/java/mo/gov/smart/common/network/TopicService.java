/*
 * Subscribes or unsubscribes a user to a push topic. The user type, user id and topic each fill
 * one path segment, and Retrofit URL-encodes every value.
 */
package mo.gov.smart.common.network;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The push server's topic subscriptions of a user.
 */
public interface TopicService {

    /**
     * Response<Void> makes an HTTP error arrive as a Response rather than as onError, so callers
     * must check isSuccessful themselves.
     */
    @PUT("push/{userType}/{userId}/topics/{topic}")
    Observable<Response<Void>> subscribeTopic(@Path("userType") String userType, @Path("userId") String userId,
                                              @Path("topic") String topic);

    /**
     * Only network or conversion failures reach onError here; a non-2xx status comes back as the
     * Response.
     */
    @DELETE("push/{userType}/{userId}/topics/{topic}")
    Observable<Response<Void>> unsubscribeTopic(@Path("userType") String userType, @Path("userId") String userId,
                                                @Path("topic") String topic);
}
