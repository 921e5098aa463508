// Stand-in for the mPaaS Nebula H5 container: H5TitleBarFrameLayout, a title bar frame whose background colour can be set.
package com.alipay.mobile.nebula.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class H5TitleBarFrameLayout extends FrameLayout {
    private final ColorDrawable contentBg = new ColorDrawable(Color.TRANSPARENT);

    public H5TitleBarFrameLayout(Context context) {
        this(context, null);
    }

    public H5TitleBarFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public H5TitleBarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(contentBg);
    }

    /** The bar's background: setColor, getColor, setAlpha. */
    public ColorDrawable getContentBgView() {
        return contentBg;
    }
}
