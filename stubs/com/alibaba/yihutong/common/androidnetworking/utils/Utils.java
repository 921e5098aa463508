// Stand-in for the Fast-Android-Networking fork that the app carries under this package (served by
// no registry): only the members the project calls, doing the work on OkHttp.
package com.alibaba.yihutong.common.androidnetworking.utils;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

public final class Utils {

    private Utils() {
    }

    /** Writes the response body to dirPath/fileName, creating the directory; the body is closed. */
    public static void saveFile(Response response, String dirPath, String fileName) throws IOException {
        try (ResponseBody body = response.body()) {
            File dir = new File(dirPath);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dirPath);
            }
            try (BufferedSink sink = Okio.buffer(Okio.sink(new File(dir, fileName)))) {
                sink.writeAll(body.source());
            }
        }
    }
}
