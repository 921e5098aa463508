/*
 * Mostly forwards file operations unchanged to com.cytalin.libcommon.utility.FileUtil. The app
 * directory lookup and bitmap saving are implemented here. getAppDirPath builds a path under the
 * external storage root, creates the directory on first call and caches it. saveBitmap writes JPEG
 * files into that directory.
 */
package com.cytalin.liblivenesscommon.utility;

import android.graphics.Bitmap;
import android.os.Environment;

import com.cytalin.libcommon.utility.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class FileUtil {
    private static final String logTag = "FileUtil";
    private static final int invalidValue = -1;
    private static final String appDirName = "PlayCamera";

    public static final File storageDir = Environment.getExternalStorageDirectory();
    /**
     * An empty string means not yet computed; getAppDirPath fills it on first call and reuses it
     * afterwards.
     */
    private static String cachedDirPath = "";

    public FileUtil() {
    }

    public static void deleteFile(File file) throws IOException {
        com.cytalin.libcommon.utility.FileUtil.deleteFile(file);
    }

    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        return com.cytalin.libcommon.utility.FileUtil.copyStream(in,out);
    }

    public static void copyFile(File origin, File target) throws IOException {
        com.cytalin.libcommon.utility.FileUtil.copyFile(origin,target);
    }

    public static void makeDirs(File dir) throws IOException {
        com.cytalin.libcommon.utility.FileUtil.makeDirs(dir);
    }

    public static void deleteDir(File dir) throws IOException {
        com.cytalin.libcommon.utility.FileUtil.deleteDir(dir);
    }

    /**
     * On first call builds storageDir + "/PlayCamera", creates it with mkdir if absent (mkdir
     * makes only that last level), and caches the path; later calls return the cached string
     * without checking the directory again.
     */
    public static String getAppDirPath() {
        if(cachedDirPath.equals("")) {
            cachedDirPath = storageDir.getAbsolutePath() + "/" + appDirName;
            File dir = new File(cachedDirPath);
            if(!dir.exists()) {
                dir.mkdir();
            }
        }

        return cachedDirPath;
    }

    public static byte[] readBytes(final File file) throws IOException {
        return com.cytalin.libcommon.utility.FileUtil.readBytes(file);
    }

    public static String readText(final File file, Charset charset) throws IOException {
        return com.cytalin.libcommon.utility.FileUtil.readText(file,charset);
    }

    public static String readStreamText(final InputStream inputStream, Charset charset) throws IOException {
        return com.cytalin.libcommon.utility.FileUtil.readStreamText(inputStream,charset);
    }

    /**
     * Compresses the bitmap as JPEG at quality 50 into the app directory, naming it <millis>.jpg.
     * Returns the full path, or null when opening or writing the file throws IOException.
     */
    public static String saveBitmap(Bitmap bitmap) {
        // Two saves in the same millisecond get the same name, and FileOutputStream overwrites the
        // earlier file.
        String jpegName = getAppDirPath() + "/" + System.currentTimeMillis() + ".jpg";
        LogUtil.info(logTag, "saveBitmap:jpegName = " + jpegName);
        try {
            FileOutputStream fos = new FileOutputStream(jpegName);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            //以50的压缩质量保存
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            // Pushes the buffered bytes to disk; close then also closes the wrapped
            // FileOutputStream.
            bos.flush();
            bos.close();
            LogUtil.info(logTag, "saveBitmap成功");
            return jpegName;
        } catch (IOException e) {
            LogUtil.info(logTag, "saveBitmap:失败");
            e.printStackTrace();
        }
        return null;
    }

    public static void writeBytes(File file, byte[] bytes, boolean append, boolean flush) throws IOException {
        com.cytalin.libcommon.utility.FileUtil.writeBytes(file,bytes,append,flush);
    }
}
