/*
 * Relative layout that paints a shadow under its children. A transparent paint with a shadow layer
 * fills a rectangle, so only the shadow shows. Attributes set the color, blur, offsets and which
 * sides get it. onLayout then insets the rectangle and sets matching padding so children sit
 * inside the shadow, and onDraw paints it before the children are drawn.
 */
package com.alibaba.yihutong.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.yihutong.common.R;

public class MogovShadowLayout extends RelativeLayout {

    /**
     * Each side uses its own bit, so sides can be combined with | and tested with &.
     */
    public static final int LEFT = 0x1;
    public static final int TOP = 0x10;
    public static final int RIGHT = 0x100;
    public static final int BOTTOM = 0x1000;
    public static final int ALL = TOP | LEFT | RIGHT | BOTTOM; // 0x1111

    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 抗锯齿
    private RectF shadowRect = new RectF();//矩形

    private int shadowColor = 0; // 阴影颜色
    private float shadowRadius = 0; // 阴影模糊程度
    private float shadowDx = 0; // 阴影在X轴偏移位置
    private float shadowDy = 0; // 阴影在Y轴偏移位置
    private int shadowSide = ALL; // 阴影位置 默认是四边都显示

    public MogovShadowLayout(Context context) {
        this(context, null);
    }

    public MogovShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MogovShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShadow(attrs);
    }

    //dp和px转换
    private float dpToPx(float dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Adds 0.5 but keeps the float, so dpToPx(0) is 0.5 and the attribute defaults below are
        // 0.5 px, not 0.
        return dp * displayMetrics.density + 0.5f;
    }

    private void initShadow(AttributeSet attrs) {
        //必须关闭硬件加速 否则无效果
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        // A ViewGroup skips onDraw unless this is cleared, and the shadow would never be painted.
        setWillNotDraw(false);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        if (ta != null) {
            shadowColor = ta.getColor(R.styleable.ShadowLayout_shadowColors, ContextCompat.getColor(getContext(), android.R.color.black));
            shadowRadius = ta.getDimension(R.styleable.ShadowLayout_shadowRadius, dpToPx(0));
            shadowDx = ta.getDimension(R.styleable.ShadowLayout_shadowDx, dpToPx(0));
            shadowDy = ta.getDimension(R.styleable.ShadowLayout_shadowDy, dpToPx(0));
            shadowSide = ta.getInt(R.styleable.ShadowLayout_shadowSide, ALL);
            ta.recycle();
        }

        shadowPaint.setAntiAlias(true); // 抗锯齿
        // A transparent fill means drawRect paints only the shadow layer.
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ViewGroup draws children after onDraw, so the shadow ends up beneath them.
        canvas.drawRect(shadowRect, shadowPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Radius 10 px at density 2 gives shadowHalf 10 + 10.5 = 20.5; with ALL on a 300 x 200
        // view the rectangle is 20.5, 20.5, 279.5, 179.5 and each padding is 20 after truncation.
        float shadowHalf = shadowRadius + dpToPx(5);

        float widthSize = getWidth();
        float heightSize = getHeight();

        float rectLeft = 0;
        float rectTop = 0;

        int leftPadding = 0;
        int topPadding = 0;
        int rightPadding = 0;
        int bottomPadding = 0;

        if ((shadowSide & LEFT) == LEFT) {
            leftPadding = (int) shadowHalf;
            rectLeft = shadowHalf;
        }

        if ((shadowSide & TOP) == TOP) {
            topPadding = (int) shadowHalf;
            rectTop = shadowHalf;
        }

        if ((shadowSide & RIGHT) == RIGHT) {
            widthSize = getWidth() - shadowHalf;
            rightPadding = (int) shadowHalf;
        }

        if ((shadowSide & BOTTOM) == BOTTOM) {
            bottomPadding = (int) shadowHalf;
            heightSize = getHeight() - shadowHalf;
        }

        // Offsets shrink the rectangle on the far side and add to right or bottom padding; a
        // negative offset grows the rectangle and lowers that padding.
        if (shadowDy != 0) {
            heightSize -= shadowDy;
            bottomPadding += (int) shadowDy;
        }

        if (shadowDx != 0) {
            widthSize -= shadowDx;
            rightPadding += (int) shadowDx;
        }

        this.shadowRect.left = rectLeft;
        this.shadowRect.top = rectTop;
        this.shadowRect.right = widthSize;
        this.shadowRect.bottom = heightSize;
        this.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    /**
     * Redraws without a new layout, so the rectangle and padding stay as last computed.
     */
    public void refresh() {
        invalidate();
    }

    /**
     * Only stored; onLayout reads it for the inset, while the paint's shadow layer keeps the
     * radius set in initShadow.
     */
    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }
}
