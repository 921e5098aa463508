// Stand-in for the mPaaS download manager: fetches the URL with HttpURLConnection on a worker thread into the request's
// path (through a .part file) and reports to the request's callback.
package com.alipay.mobile.common.transport.download;

import android.content.Context;

import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.common.transport.TransportCallbackAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DownloadManager {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    public DownloadManager(Context context) {
    }

    public Future<Response> addDownload(final DownloadRequest req) {
        final TransportCallback cb = req.getTransportCallback() != null ? req.getTransportCallback() : new TransportCallbackAdapter();
        return EXECUTOR.submit(() -> {
            cb.onPreExecute(req);
            File target = new File(req.getPath());
            File part = new File(req.getPath() + ".part");
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(req.getUrl()).openConnection();
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    cb.onFailed(req, code, "HTTP " + code);
                    return null;
                }
                long total = conn.getContentLengthLong();
                long done = 0;
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        if (req.isCanceled()) {
                            break;
                        }
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            cb.onProgressUpdate(req, (double) done / total);
                        }
                    }
                }
                if (req.isCanceled()) {
                    part.delete();
                    cb.onCancelled(req);
                    return null;
                }
                if (!part.renameTo(target)) {
                    throw new IOException("cannot move " + part + " to " + target);
                }
                Response response = new Response(code);
                cb.onPostExecute(req, response);
                return response;
            } catch (IOException e) {
                part.delete();
                cb.onFailed(req, 0, e.toString());
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }
}
