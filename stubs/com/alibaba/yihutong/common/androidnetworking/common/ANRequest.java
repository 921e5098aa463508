// Stand-in for the Fast-Android-Networking fork that the app carries under this package (served by
// no registry): only the members the project calls, doing the work on OkHttp.
package com.alibaba.yihutong.common.androidnetworking.common;


import com.alibaba.yihutong.common.androidnetworking.error.ANError;
import com.alibaba.yihutong.common.androidnetworking.interfaces.DownloadListener;
import com.alibaba.yihutong.common.androidnetworking.interfaces.JSONObjectRequestListener;
import com.alibaba.yihutong.common.androidnetworking.interfaces.OkHttpResponseListener;
import com.alibaba.yihutong.common.androidnetworking.internal.InternalNetworking;
import com.alibaba.yihutong.common.androidnetworking.utils.Utils;
import com.alibaba.yihutong.common.utils.ThreadHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request: sent on OkHttp's threads; listeners are called on the builder's executor, or on
 * the main thread when none was set.
 */
public class ANRequest {

    private static final String CONNECTION_ERROR = "connectionError";
    private static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    private static final String PARSE_ERROR = "parseError";
    private static final String REQUEST_CANCELLED_ERROR = "requestCancelledError";

    private final Builder<?> builder;
    private final RequestBody body;
    private final String dirPath;
    private final String fileName;

    private ANRequest(Builder<?> builder, RequestBody body, String dirPath, String fileName) {
        this.builder = builder;
        this.body = body;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        execute(response -> {
            String text = response.body().string();
            JSONObject json;
            try {
                json = new JSONObject(text);
            } catch (JSONException e) {
                deliver(() -> listener.onError(new ANError(0, text, PARSE_ERROR, e)));
                return;
            }
            deliver(() -> listener.onResponse(json));
        }, listener::onError);
    }

    public void getAsOkHttpResponse(final OkHttpResponseListener listener) {
        execute(response -> {
            Response delivered = response;
            if (builder.executor == null) {
                // The main thread may not read from the network: hand it the body already read.
                ResponseBody b = response.body();
                delivered = response.newBuilder().body(ResponseBody.create(b.bytes(), b.contentType())).build();
            }
            Response r = delivered;
            deliver(() -> listener.onResponse(r));
        }, listener::onError);
    }

    public void startDownload(final DownloadListener listener) {
        execute(response -> {
            Utils.saveFile(response, dirPath, fileName);
            deliver(listener::onDownloadComplete);
        }, listener::onError);
    }

    private interface ResponseHandler {
        void handle(Response response) throws IOException;
    }

    private interface ErrorHandler {
        void onError(ANError error);
    }

    private void execute(ResponseHandler handler, ErrorHandler errorHandler) {
        final Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            // A malformed URL or header reaches the listener like a failed connection.
            deliver(() -> errorHandler.onError(new ANError(0, null, CONNECTION_ERROR, e)));
            return;
        }
        final Object tag = builder.tag;
        Call call = InternalNetworking.getClient().newCall(request);
        InternalNetworking.track(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                InternalNetworking.untrack(tag, call);
                fail(call, e, errorHandler);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InternalNetworking.untrack(tag, call);
                try {
                    if (response.code() >= 400) {
                        ANError error = new ANError(response.code(), response.body().string(), RESPONSE_FROM_SERVER_ERROR, null);
                        deliver(() -> errorHandler.onError(error));
                        return;
                    }
                    handler.handle(response);
                } catch (IOException e) {
                    fail(call, e, errorHandler);
                }
            }
        });
    }

    private void fail(Call call, IOException e, ErrorHandler errorHandler) {
        ANError error = new ANError(0, null, call.isCanceled() ? REQUEST_CANCELLED_ERROR : CONNECTION_ERROR, e);
        deliver(() -> errorHandler.onError(error));
    }

    private Request buildRequest() {
        HttpUrl.Builder url = HttpUrl.get(builder.url).newBuilder();
        for (String[] query : builder.queries) {
            url.addQueryParameter(query[0], query[1]);
        }
        Request.Builder request = new Request.Builder().url(url.build());
        for (String[] header : builder.headers) {
            request.addHeader(header[0], header[1]);
        }
        if (body != null) {
            request.post(body);
        }
        return request.build();
    }

    private void deliver(Runnable runnable) {
        if (builder.executor != null) {
            builder.executor.execute(runnable);
        } else {
            ThreadHelper.post(runnable);
        }
    }

    /** Settings every request kind shares. */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder<T>> {
        final String url;
        final List<String[]> headers = new ArrayList<>();
        final List<String[]> queries = new ArrayList<>();
        Object tag;
        Executor executor;

        Builder(String url) {
            this.url = url;
        }

        public T addHeaders(String key, String value) {
            headers.add(new String[]{key, value});
            return (T) this;
        }

        public T addHeaders(Map<String, String> headerMap) {
            if (headerMap != null) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    addHeaders(entry.getKey(), entry.getValue());
                }
            }
            return (T) this;
        }

        public T addQueryParameter(String key, String value) {
            queries.add(new String[]{key, value});
            return (T) this;
        }

        public T setTag(Object tag) {
            this.tag = tag;
            return (T) this;
        }

        /** Requests run in the order they are made; the priority is not used. */
        public T setPriority(Priority priority) {
            return (T) this;
        }

        public T setExecutor(Executor executor) {
            this.executor = executor;
            return (T) this;
        }

        public abstract ANRequest build();
    }

    public static class GetRequestBuilder extends Builder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super(url);
        }

        @Override
        public ANRequest build() {
            return new ANRequest(this, null, null, null);
        }
    }

    public static class MultiPartBuilder extends Builder<MultiPartBuilder> {
        private final MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);

        public MultiPartBuilder(String url) {
            super(url);
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            parts.addFormDataPart(key, file.getName(),
                    RequestBody.create(file, MediaType.parse(type == null ? "application/octet-stream" : type)));
            return this;
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            parts.addFormDataPart(key, value);
            return this;
        }

        @Override
        public ANRequest build() {
            return new ANRequest(this, parts.build(), null, null);
        }
    }

    public static class DownloadBuilder extends Builder<DownloadBuilder> {
        private final String dirPath;
        private final String fileName;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            super(url);
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        @Override
        public ANRequest build() {
            return new ANRequest(this, null, dirPath, fileName);
        }
    }
}
