/*
 * Scroll view that can cap its own height. The cap comes from the maxHeight attribute or
 * setMaxHeight, and onMeasure replaces the parent's height spec with it when it is positive.
 */
package com.alibaba.yihutong.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.yihutong.common.R;

/**
 * <pre>
 *     desc   : 可设置最大高度的自定义ScrollView
 * </pre>
 */
public class MogovScrollView extends ScrollView {
    /**
     * Pixel cap; 0, the default and what the one-argument constructor leaves, means no cap.
     */
    private int maxHeight;

    public MogovScrollView(Context context) {
        super(context);
    }


    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MogovScrollView);
        // getLayoutDimension also accepts match_parent or wrap_content, whose negative values turn
        // the cap off.
        maxHeight = typedArray.getLayoutDimension(R.styleable.MogovScrollView_maxHeight, maxHeight);
        typedArray.recycle();
    }

    /**
     * Limits the measured height to maxHeight when it is set
     *
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cap replaces the parent's spec as AT_MOST: with 600 px, 900 px of content measures
        // 600 and scrolls, while 300 px stays 300.
        if (maxHeight > 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public MogovScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public MogovScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    /**
     * Sets the maximum height in pixels; values of 0 or less disable the limit
     *
     * @param maxHeight maximum height
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        invalidate();
    }
}
