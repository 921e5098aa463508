// Stand-in for the Fast-Android-Networking fork that the app carries under this package (served by
// no registry): only the members the project calls, doing the work on OkHttp.
package com.alibaba.yihutong.common.androidnetworking.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public final class Utils {

    private Utils() {
    }

    /** Writes the response body to dirPath/fileName, creating the directory. */
    public static void saveFile(Response response, String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dirPath);
        }
        try (InputStream in = response.body().byteStream();
             OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
