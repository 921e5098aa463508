// Stand-in for GcsSloop's rclayout RCRelativeLayout (not on Maven Central): a RelativeLayout whose
// children are clipped to rounded corners, with the corner radii in pixels.
package com.gcssloop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RCRelativeLayout extends RelativeLayout {
    // top-left, top-right, bottom-right, bottom-left: x and y radius each
    private final float[] radii = new float[8];
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RCRelativeLayout(Context context) {
        this(context, null);
    }

    /**
     * The attributes reach only RelativeLayout here, so corner radii set in XML are ignored and
     * stay 0 until a setter runs, unlike rclayout, which reads its corner attributes from the
     * layout.
     */
    public RCRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setRadius(int radius) {
        for (int i = 0; i < radii.length; i++) {
            radii[i] = radius;
        }
        invalidate();
    }

    public void setBottomLeftRadius(int radius) {
        radii[6] = radius;
        radii[7] = radius;
        invalidate();
    }

    public void setBottomRightRadius(int radius) {
        radii[4] = radius;
        radii[5] = radius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
