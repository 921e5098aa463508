// Stand-in for the response figures of the Volley-style HTTP library the app carries (com.mr.http): URL, status and size.
package stats;

import com.mr.http.MR_Request;
import com.mr.http.NetworkResponse;

public class ResponseStats {
    public final String url;
    public final int statusCode;
    public final int bytes;

    private ResponseStats(String url, int statusCode, int bytes) {
        this.url = url;
        this.statusCode = statusCode;
        this.bytes = bytes;
    }

    public static ResponseStats of(MR_Request<?> request, NetworkResponse response) {
        return new ResponseStats(request.getUrl(), response.statusCode, response.data == null ? 0 : response.data.length);
    }
}
