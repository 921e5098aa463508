/*
 * Reads bundled assets for the liveness SDK. readLicense returns an asset's whole content as UTF-8
 * text. getModelPath copies an asset to a file in dir on first use and afterwards returns that
 * file's absolute path. On a read failure both print the stack trace and return null instead of
 * throwing.
 */
package config;

import android.content.Context;

import com.alibaba.yihutong.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the liveness licence from the assets and copies model files out of them, so the SDK can
 * open them by path.
 */
public class AssetLoader {
    public static String readLicense(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(FileUtils.readBytes(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Copies the asset into dir once and returns the copy's path, or null when the asset is missing. */
    public static String getModelPath(Context context, String name, String dir) {
        File file = new File(dir, name);
        // A file already at that name is returned without comparing it with the asset, so a
        // changed asset is only copied after the old file is removed.
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        try {
            File copy = FileUtils.saveStreamToFile(context.getAssets().open(name), dir, name);
            return copy == null ? null : copy.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
