/*
 * Static wrapper that forwards saveLayerAlpha straight to the given Canvas, and RestrictTo limits
 * its use to the same library group.
 */
package graphics.compat;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class CanvasCompat {

    public static int saveLayerAlpha(@NonNull Canvas canvas,
                                     float left,
                                     float top,
                                     float right,
                                     float bottom,
                                     int alpha) {
                                     // Returns the Canvas save count unchanged, so callers can
                                     // pass it to restoreToCount.
                                     return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
    }
}
