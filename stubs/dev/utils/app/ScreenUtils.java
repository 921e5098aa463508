// Stand-in for DevAppX's ScreenUtils (io.github.afkt DevAppX, not served): a picture of the screen.
package dev.utils.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** The activity's window content below the status bar, or null when it has no size yet. */
    public static Bitmap snapShotWithoutStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        Bitmap full = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(full));
        int top = Math.max(0, Math.min(frame.top, view.getHeight() - 1));
        return Bitmap.createBitmap(full, 0, top, view.getWidth(), view.getHeight() - top);
    }
}
