// Stand-in for the mPaaS Nebula H5 container: H5ResourceManager, reads the app's raw resources.
package com.alipay.mobile.nebula.appcenter.res;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class H5ResourceManager {
    /** The raw resource as UTF-8 text, or null when it cannot be read. */
    public static String readRawFromResource(int resId, Resources resources) {
        try (InputStream in = resources.openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | Resources.NotFoundException e) {
            com.alipay.mobile.nebula.util.H5Log.e("H5ResourceManager", e);
            return null;
        }
    }
}
