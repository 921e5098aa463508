// Stand-in for DevAppX's MediaStoreUtils (io.github.afkt DevAppX, not served): adds a picture to the
// gallery.
package dev.utils.app;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.yihutong.common.AppContextHolder;

import java.io.File;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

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
        try (Source source = Okio.source(new File(filePath));
             BufferedSink sink = Okio.buffer(Okio.sink(context.getContentResolver().openOutputStream(uri)))) {
            sink.writeAll(source);
        } catch (Exception e) {
            // The picture could not be copied: no empty entry is left in the gallery.
            context.getContentResolver().delete(uri, null, null);
            return false;
        }
        if (isNotify) {
            context.getContentResolver().notifyChange(uri, null);
        }
        return true;
    }
}
