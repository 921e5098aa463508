package cache;

import com.alibaba.yihutong.common.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps copies of remote files (pictures of the start pages) in the app's cache, so that they show
 * without waiting for the network.
 */
public final class CacheRepository {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private CacheRepository() {
    }

    /**
     * Downloads url to localPath on a background thread and reports localPath. With useCache, a file
     * already at localPath is reported at once. overwrite replaces an existing copy; silent skips the
     * failure report.
     */
    public static void preload(String url, String localPath, boolean useCache, boolean overwrite, boolean silent,
                               String tag, ResultCallback<String> callback) {
        if (url == null || localPath == null) {
            callback.onFail("no url");
            return;
        }
        File target = new File(localPath);
        if (useCache && target.isFile() && !overwrite) {
            callback.onSuccess(localPath);
            return;
        }
        new Thread(() -> {
            File part = new File(localPath + ".part");
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).tag(tag).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                part.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                if (!part.renameTo(target)) {
                    throw new java.io.IOException("cannot write " + localPath);
                }
                callback.onSuccess(localPath);
            } catch (Exception e) {
                part.delete();
                if (!silent) {
                    callback.onFail(e.getMessage());
                }
            }
        }, "preload").start();
    }
}
