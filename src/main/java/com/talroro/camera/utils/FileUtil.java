/*
 * Handles the camera screens' picture files under IMG_DIR_PATH, a camera folder in the app's cache
 * directory that is resolved from the global context once when the class loads. createFile makes a
 * file together with any missing parent folders, and deleteDir removes a whole folder tree
 * depth-first.
 */
package com.talroro.camera.utils;

import com.alibaba.yihutong.common.PaasGlobalManager;

import java.io.File;
import java.io.IOException;

/**
 * Where the camera screens keep their pictures: a folder in the app's cache.
 */
public class FileUtil {

    public static final String IMG_DIR_PATH =
            new File(PaasGlobalManager.getContext().getCacheDir(), "camera").getAbsolutePath();

    /** Makes an empty file at path (and its folders); a file already there is kept. */
    public static void createFile(String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // An existing file makes createNewFile return false; that result is ignored, so the file
        // is left untouched.
        file.createNewFile();
    }

    /** Deletes the folder at path with all it holds; nothing when it is not there. */
    public static void deleteDir(String path) {
        deleteAll(new File(path));
    }

    private static void deleteAll(File file) {
        // listFiles returns null for plain files and missing paths, which is where the recursion
        // stops.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        // Children are deleted first because a folder can only be deleted when it is empty; failed
        // deletes are ignored.
        file.delete();
    }
}
