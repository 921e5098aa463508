/*
 * Reads and writes a user's vault entries: JSON-like attributes as text, and one file per object.
 * Each call names the entry by user type, euid, app and object, one path segment each. Retrofit
 * URL-encodes every path value, so a slash inside oid becomes %2F rather than a new segment.
 */
package mo.gov.smart.common.network.service;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * The personal data vault of a user: a React app's attributes and files, by app (opid) and object (oid).
 */
public interface ProfileApi {

    /**
     * The body comes back as raw text, because the scalars converter handles String results.
     */
    @GET("{userType}/{euid}/{opid}/{oid}/attributes")
    Observable<String> getAttributes(@Path("userType") String userType, @Path("euid") String euid,
                                     @Path("opid") String opid, @Path("oid") String oid);

    /**
     * The RequestBody is sent exactly as built, so the caller chooses its media type.
     */
    @PUT("{userType}/{euid}/{opid}/{oid}/attributes")
    Observable<Response<Void>> putAttributes(@Path("userType") String userType, @Path("euid") String euid,
                                             @Path("opid") String opid, @Path("oid") String oid, @Body RequestBody value);

    /**
     * Only the status tells the caller whether the delete succeeded; there is no body.
     */
    @DELETE("{userType}/{euid}/{opid}/{oid}/attributes")
    Observable<Response<Void>> deleteAttributes(@Path("userType") String userType, @Path("euid") String euid,
                                                @Path("opid") String opid, @Path("oid") String oid);

    /**
     * The body is a streamed ResponseBody, which the caller must read and close. A non-2xx status
     * arrives as the Response, not as onError.
     */
    @GET("{userType}/{euid}/{opid}/{oid}/file")
    Observable<Response<ResponseBody>> getFile(@Path("userType") String userType, @Path("euid") String euid,
                                               @Path("opid") String opid, @Path("oid") String oid);

    /**
     * The part carries its own field name, file name and media type as the caller built them.
     */
    @Multipart
    @PUT("{userType}/{euid}/{opid}/{oid}/file")
    Observable<Response<Void>> uploadFile(@Path("userType") String userType, @Path("euid") String euid,
                                          @Path("opid") String opid, @Path("oid") String oid, @Part MultipartBody.Part file);

    @DELETE("{userType}/{euid}/{opid}/{oid}/file")
    Observable<Response<Void>> deleteFile(@Path("userType") String userType, @Path("euid") String euid,
                                          @Path("opid") String opid, @Path("oid") String oid);
}
