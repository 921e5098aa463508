// Stand-in for DevAppX's MediaStoreUtils (io.github.afkt DevAppX, not served): adds a picture to the
// gallery.
package dev.utils.app;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.yihutong.common.AppContextHolder;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class MediaStoreUtils {

    private MediaStoreUtils() {
    }

    /** Copies the picture at filePath into the gallery as fileName; true when it was written. */
    public static boolean insertImageIntoMediaStore(String filePath, String fileName, boolean isNotify) {
        Context context = AppContextHolder.getContext();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(filePath);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            if (isNotify) {
                context.getContentResolver().notifyChange(uri, null);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
