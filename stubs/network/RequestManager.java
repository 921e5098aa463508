// Stand-in for the request queue of the Volley-style HTTP library the app carries (com.mr.http): runs each request
// over HttpURLConnection on a background thread and delivers its answer or error on the main thread.
package network;

import android.os.Handler;
import android.os.Looper;

import com.mr.http.MR_Request;
import com.mr.http.NetworkResponse;
import com.mr.http.Response;
import com.mr.http.error.MR_ServerError;
import com.mr.http.error.MR_NetworkError;
import com.mr.http.error.MR_VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestManager {
    private static ExecutorService queue;
    private static Handler main;

    public static void init() {
        if (queue == null) {
            queue = Executors.newFixedThreadPool(2);
            main = new Handler(Looper.getMainLooper());
        }
    }

    public static <T> void addRequest(MR_Request<T> request, String tag) {
        queue.execute(() -> {
            Response<T> response;
            try {
                NetworkResponse answer = perform(request);
                response = answer.statusCode >= 200 && answer.statusCode < 300
                        ? request.parse(answer) : Response.error(new MR_ServerError(answer));
            } catch (Exception e) {
                response = Response.error(new MR_NetworkError(e));
            }
            Response<T> done = response;
            main.post(() -> {
                if (done.isSuccess()) request.deliver(done.result, tag);
                else request.deliverError(done.error, tag);
            });
        });
    }

    private static NetworkResponse perform(MR_Request<?> request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            if (header.getValue() != null) connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (request.getMethod() == 1) {
            byte[] body = request.getBody();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", request.getBodyContentType());
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                if (body != null) out.write(body);
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[4096];
                for (int n; (n = stream.read(buffer)) > 0; ) data.write(buffer, 0, n);
            }
        }
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null && !header.getValue().isEmpty()) headers.put(header.getKey(), header.getValue().get(0));
        }
        connection.disconnect();
        return new NetworkResponse(status, data.toByteArray(), headers);
    }
}
