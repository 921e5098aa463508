/*
 * Opens a zip archive once, walks every entry to total its compressed and uncompressed sizes, and
 * flags entry names that climb out of the extraction directory. The archive is closed before the
 * summary is returned, so the result holds only figures. Open failures reach the caller as the
 * original IOException, even though no checked exception is declared.
 */
package com.alipay.mobile.aompfilemanager.utils.zip;

import com.alipay.mobile.nebula.util.H5Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 存放 Zip 的一些信息。
 */
public final class ZipFileInfo {

    /**
     * 打开 Zip 的路径。
     */
    private String path;

    /**
     * Zip 是否成功打开。
     */
    private boolean opened;

    /**
     * Zip 是否有 path traversal。
     */
    private boolean hasPathTraversal;

    /**
     * Zip 中的条目解压后的总大小。
     */
    private long uncompressedSize;

    /**
     * Zip 中的条目打包后的总大小。
     */
    private long compressedSize;

    public final boolean isOpened() {
        return opened;
    }

    public final long getCompressedSize() {
        return compressedSize;
    }

    public final long getUncompressedSize() {
        return uncompressedSize;
    }

    public final boolean hasPathTraversal() {
        return hasPathTraversal;
    }

    /**
     * 打开一个路径并解析，返回一个 {@link ZipFileInfo} 实例。
     * 打开失败时异常会原样抛出。
     */
    public static ZipFileInfo open(String path) {
        ZipFile file = null;

        try {
            file = new ZipFile(path);

            ZipFileInfo info = new ZipFileInfo();

            info.path = path;
            info.opened = true;

            Enumeration<? extends ZipEntry> entries = file.entries();
            ZipEntry entry;

            while (entries.hasMoreElements()) {
                entry = entries.nextElement();

                String name = entry.getName();

                // Three forward-slash patterns count as traversal: a leading "../", a trailing
                // "/..", or "/../" inside the name. Once the flag is set, later names are not
                // checked.
                if (!info.hasPathTraversal && (name.startsWith("../") || name.endsWith("/..") || name.contains("/../"))) {
                    info.hasPathTraversal = true;
                }

                // ZipEntry returns -1 for a size it does not know, and that -1 is added to the
                // total as it is.
                info.uncompressedSize += entry.getSize();
                info.compressedSize += entry.getCompressedSize();
            }

            return info;
        } catch (IOException e) {
            // sneakyThrow never returns normally; the throw here only satisfies the compiler, and
            // the original IOException propagates unwrapped.
            throw sneakyThrow(e);
        } finally {
            // Runs on both success and failure; close errors are logged and never replace the
            // result or the original exception.
            closeQuietly(file);
        }
    }

    private static void closeQuietly(ZipFile file) {
        if (null != file) {
            try {
                file.close();
            } catch (Exception e) {
                H5Log.e("ZipFileInfo", e);
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable passes through unchanged without a
        // checked-exception declaration.
        throw (T) thrown;
    }

    private ZipFileInfo() {
        // hidden constructor
    }
}
