// Stand-in for DevAppX's ScreenUtils (io.github.afkt DevAppX, not served): a picture of the screen, the screen's width.
package dev.utils.app;

import android.app.Activity;
import android.content.Context;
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
        int top = Math.max(0, Math.min(frame.top, view.getHeight() - 1));
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight() - top, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.translate(0, -top);
        view.draw(canvas);
        return shot;
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
