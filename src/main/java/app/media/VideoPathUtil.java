/*
 * Resolves a content Uri to the file path stored in the MediaStore video DATA column by querying
 * only that column and reading it from the first row; any runtime failure is logged and turned
 * into an empty string instead of being thrown.
 */
package app.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.f1_2;
import androidx.core.util.h_2;

public final class VideoPathUtil {
    @Nullable
    public static String getFilePathFromUri(@NonNull final ContentResolver contentResolver,
                                  @NonNull Uri contentUri) {
        String result = "";
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(contentUri, new String[]{MediaStore.Video.Media.DATA},
                    null, null, null);
            cursor = h_2.f(cursor);
            // If the provider has no DATA column this throws IllegalArgumentException, which the
            // RuntimeException handler below turns into "".
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            // The moveToFirst result is not checked: with zero rows getString throws, and that
            // exception also ends in the empty-string return. Any rows after the first are
            // ignored.
            cursor.moveToFirst();
            result = cursor.getString(columnIndex);
        } catch (final RuntimeException e) {
            f1_2.c("VideoUtil",
                    String.format("Failed in getting absolute path for Uri %s with"
                            + " Exception %s", contentUri.toString(), e.toString()));
            result = "";
        } finally {
            // The cursor is closed on success and failure alike; the null check covers a query
            // that throws before the cursor is assigned.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
