/*
 * preload checks inputs and the cached copy on the caller's thread, then downloads on
 * BackgroundExecutor through the shared networking client into a .part file renamed onto the
 * target; so the callback may run on the caller's thread (bad input, cache hit) or on a background
 * thread.
 */
package cache;

import com.alibaba.yihutong.common.ResultCallback;
import com.alibaba.yihutong.common.androidnetworking.internal.InternalNetworking;
import com.alibaba.yihutong.common.androidnetworking.utils.Utils;
import com.alibaba.yihutong.common.utils.BackgroundExecutor;

import java.io.File;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps copies of remote files (pictures of the start pages) in the app's cache, so that they show
 * without waiting for the network.
 */
public final class CacheRepository {

    private CacheRepository() {
    }

    /**
     * Downloads url to localPath on a background thread and reports localPath. With useCache, a file
     * already at localPath is reported at once. overwrite replaces an existing copy; silent skips the
     * failure report.
     */
    public static void preload(String url, String localPath, boolean useCache, boolean overwrite, boolean silent,
                               String tag, ResultCallback<String> callback) {
        // Either null gives onFail with the same message, even when silent is set.
        if (url == null || localPath == null) {
            callback.onFail("no url");
            return;
        }
        File target = new File(localPath);
        // Example: useCache true, overwrite false and the file present answers at once; overwrite
        // true or useCache false always downloads.
        if (useCache && target.isFile() && !overwrite) {
            callback.onSuccess(localPath);
            return;
        }
        BackgroundExecutor.getInstance().execute(() -> {
            // A half-written download stays in the .part file, and a failed one leaves the old
            // copy at localPath untouched.
            File part = new File(localPath + ".part");
            Request request = new Request.Builder().url(url).tag(tag).build();
            try (Response response = InternalNetworking.getClient().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                Utils.saveFile(response, part.getParent(), part.getName());
                if (!part.renameTo(target)) {
                    throw new java.io.IOException("cannot write " + localPath);
                }
                callback.onSuccess(localPath);
            } catch (Exception e) {
                part.delete();
                // With silent set, a failure reaches no callback at all.
                if (!silent) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }
}
