/*
 * Works out a MIME type from a path's extension through Android's MimeTypeMap, falling back to a
 * generic binary type.
 */
package mo.gov.smart.common.util;

import android.webkit.MimeTypeMap;

/**
 * MIME types of local files, from their extension.
 */
public final class MimeUtils {

    private MimeUtils() {
    }

    public static String getMimeType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(DateUtils.getExtension(path).toLowerCase());
        // An unknown extension, or "" from getExtension, gives "application/octet-stream", so the
        // result is never null.
        return type != null ? type : "application/octet-stream";
    }
}
