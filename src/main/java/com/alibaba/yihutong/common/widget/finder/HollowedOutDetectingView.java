/*
 * Fills everything except a circular hole with one color, recomputing the hole from the current
 * size and padding on every draw. onDraw rebuilds the path, clips it out of the canvas and paints
 * the rest. The square set around the hole's center is kept for getHollowedOutRect.
 */
package com.alibaba.yihutong.common.widget.finder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import io.reactivex.annotations.NonNull;

/**
 * 公用镂空检测视图
 */
public class HollowedOutDetectingView extends View {
    /**
     * 头部盒子画笔宽度
     */
    private int strokeWidth = 4;
    /**
     * 镂空区域外的填充颜色
     */
    private int backgroundColor = 0xFFFFFFFF;
    private Paint maskPaint;
    private Path maskPath;
    private Rect hollowedOutRect = new Rect();
    private Rect innerRect = new Rect();

    public HollowedOutDetectingView(Context context) {
        super(context);
        initPaint();
    }

    /**
     * Centers the largest square that fits the padded area, then a square around the same center
     * with half side (half inner side / √2) × 1.2, and adds a circle of radius size/2. Example:
     * 1080x1920 with 72 padding gives size 936 and inner rect (72,492,1008,1428). The half side is
     * √(468·468/2)·1.2 = 397, so hollowedOutRect is (143,563,937,1357) inside a circle of radius
     * 468.
     */
    private void updateMaskPath(@NonNull Path maskPath, int width, int height) {
        int size = Math.min(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom());
        innerRect.set((width - size) / 2, (height - size) / 2, (width - size) / 2 + size, (height - size) / 2 + size);
        int innerSize = (int) (Math.sqrt((innerRect.width() / 2 * (innerRect.width() / 2)) / 2) * 1.2);
        hollowedOutRect.set(innerRect.centerX() - innerSize, innerRect.centerY() - innerSize, innerRect.centerX() + innerSize, innerRect.centerY() + innerSize);
        maskPath.addCircle(hollowedOutRect.centerX(), hollowedOutRect.centerY(), size / 2, Path.Direction.CCW);
    }

    private void initPaint() {
        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setColor(Color.TRANSPARENT);
        maskPaint.setAntiAlias(true);
        maskPaint.setStrokeWidth(strokeWidth);
        maskPath = new Path();
        backgroundColor = 0xFFFFFFFF;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // addCircle appends to the path, so it is cleared first; otherwise circles from earlier
        // draws would pile up.
        maskPath.reset();
        updateMaskPath(maskPath, getWidth(), getHeight());
        // clipOutPath exists from API 26; older versions get the same result from clipPath with
        // DIFFERENCE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(maskPath);
        } else {
            canvas.clipPath(maskPath, Region.Op.DIFFERENCE);
        }
        canvas.drawColor(backgroundColor);
        // The clip is still active, so only the part of this stroke outside the hole shows.
        // maskPaint stays transparent until setMaskPathColor is called.
        canvas.drawCircle(innerRect.centerX(), innerRect.centerY(), innerRect.width() / 2, maskPaint);
        canvas.restore();
    }

    /**
     * Stores the fill color for onDraw instead of calling super, so this call does not change the
     * View's own background.
     */
    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
        invalidate();
    }

    public void setMaskPathColor(@ColorInt int maskPathColor) {
        maskPaint.setColor(maskPathColor);
        invalidate();
    }

    public HollowedOutDetectingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public HollowedOutDetectingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Returns the live field, which each draw overwrites; it is empty before the first draw.
     */
    public Rect getHollowedOutRect() {
        return hollowedOutRect;
    }

}
