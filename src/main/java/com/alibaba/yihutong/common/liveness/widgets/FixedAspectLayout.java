/*
 * Lays out a FrameLayout at a fixed aspect ratio. The ratio is taken once from
 * SampleScreenDisplayHelper.getAspectRatio when the view is inflated. The XML fixMode value
 * decides which side is derived: mode 1 (the default) derives width from height, and mode 2
 * derives height from width. The derived size is then passed to FrameLayout measurement.
 */
package com.alibaba.yihutong.common.liveness.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.yihutong.common.R;
import com.alibaba.yihutong.common.liveness.utils.SampleScreenDisplayHelper;

/** 按照特定的横纵比显示的布局 ,可以设定使用宽度或者高度计算 */
public class FixedAspectLayout extends FrameLayout {
    private float aspectRatio = 1f;
    /**
     * 1 derives width from height and 2 derives height from width; any other value behaves like 1.
     */
    private int fixMode = 1;

    /**
     * Only the attribute-set constructor exists, so the view is built through XML inflation or
     * with explicit attrs.
     */
    public FixedAspectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{
                R.attr.cytalin_aspectRatio,
                R.attr.cytalin_fixMode
        });
        // The ratio comes from SampleScreenDisplayHelper, not from the cytalin_aspectRatio
        // attribute, which is requested but never read.
        aspectRatio = (float) SampleScreenDisplayHelper.getAspectRatio(context);
        // Index 1 is cytalin_fixMode, matching its position in the attribute array above; the
        // fallback is mode 1.
        fixMode = ta.getInt(1, 1);
        ta.recycle();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A zero width collapses the height too, whatever the mode.
        if(width == 0) height = 0;
        else {
            switch (fixMode) {
                case 1:
                    // The ratio is height over width. For example, height 1200 with aspectRatio
                    // 1.5 gives width 800, and the float-to-int cast truncates any fraction.
                    width = (int) (height / aspectRatio);
                    break;
                case 2:
                    // For example, width 800 with aspectRatio 1.5 gives height 1200.
                    height = (int) (width * aspectRatio);
                    break;
                default:
                    width = (int) (height / aspectRatio);
                    break;
            }
        }
        // The parent's measure modes are kept, so under AT_MOST the derived size acts as a cap and
        // under EXACTLY it becomes the size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
    }
}
