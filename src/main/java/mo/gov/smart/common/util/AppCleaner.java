/*
 * getTempDir returns the temp folder under the app's cache directory and creates it on each call
 * if it is missing.
 */
package mo.gov.smart.common.util;

import java.io.File;

import com.alibaba.yihutong.common.PaasGlobalManager;

/**
 * The app's folder of temporary files (downloads that a React app opens).
 */
public final class AppCleaner {

    private AppCleaner() {
    }

    public static File getTempDir() {
        File dir = new File(PaasGlobalManager.getContext().getCacheDir(), "temp");
        dir.mkdirs();
        return dir;
    }
}
