/*
 * Spinner that draws two gradient arcs and turns them a fixed step on every draw. It keeps itself
 * animated by posting an invalidate after each frame. The arcs fade from transparent into blue,
 * inside a centered square inset by the padding and the stroke width.
 */
package com.alibaba.yihutong.common.widget.finder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class VerifyView extends View {
    private int strokeWidth = 20;
    /**
     * Degrees added per frame; onDraw also uses it to compute the frame delay.
     */
    private int rotationSpeed = 20;
    private int rotationAngle = 20;
    private Paint paint;
    private RectF arcBounds;

    private void initPaint() {
        arcBounds = new RectF();

        paint = new Paint();

        paint.setStyle(Paint.Style.STROKE);

        paint.setAntiAlias(true);

        paint.setStrokeCap(Paint.Cap.ROUND);

        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * Builds the gradient on the first call and caches it in mSweepGradient, so the view size at
     * that moment fixes its center.
     */
    private SweepGradient getSweepGradient() {
        if (mSweepGradient == null) {
            int width = (Math.min(getWidth(), getHeight()) - getPaddingLeft() - getPaddingRight()) / 2;
            int height = (Math.min(getWidth(), getHeight()) - getPaddingTop() - getPaddingBottom()) / 2;
            mSweepGradient = new SweepGradient(width, height, new int[]{0, Color.parseColor("#FF071BD8")}, new float[]{0f, 0.1f});
        }
        return mSweepGradient;
    }

    public VerifyView(Context context) {
        super(context);
        initPaint();
    }

    public VerifyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public VerifyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    SweepGradient mSweepGradient;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subtracting twice the stroke width keeps the round-capped 20px stroke inside the padded
        // area.
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight() - 2 * strokeWidth, getHeight() - getPaddingTop() - getPaddingBottom() - 2 * strokeWidth);
        arcBounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() - size) / 2 + size, (getHeight() - size) / 2 + size);
        canvas.save();

        // Advances 20 degrees per frame, wrapping at 360.
        rotationAngle = (rotationAngle + rotationSpeed) % 360;
        canvas.rotate(rotationAngle, arcBounds.centerX(), arcBounds.centerY());

        // Stop positions are fractions of a turn, so this arc ramps from transparent (color 0) to
        // blue between 10 and 100 degrees. The shader is made in rotated canvas space, so it turns
        // with the arc.
        paint.setShader(new SweepGradient(arcBounds.centerX(), arcBounds.centerY(), new int[]{0, Color.parseColor("#FF071BD8")}, new float[]{10f / 360f, 100f / 360f}));
        canvas.drawArc(arcBounds, 10, 100, false, paint);

        // The second arc runs from 10 to 290 degrees. It stays transparent until 190, including
        // under the first arc, then ramps to solid blue by 280.
        paint.setShader(new SweepGradient(arcBounds.centerX(), arcBounds.centerY(), new int[]{0, Color.parseColor("#FF071BD8")}, new float[]{190f / 360f, 280f / 360f}));
        canvas.drawArc(arcBounds, 10, 280, false, paint);
        canvas.restore();

        // Each draw schedules the next. Integer math gives 20*20*1000/3600 = 111 ms, about 9
        // frames and 180 degrees per second.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        }, rotationSpeed * 20 * 1000 / 3600);
    }

    public void setMaskPathColor(@ColorInt int maskPathColor) {
        paint.setColor(maskPathColor);
        invalidate();
    }
}
