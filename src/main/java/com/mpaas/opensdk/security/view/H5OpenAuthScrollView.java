/*
 * A ScrollView whose height is capped by a dimension resource, read once on the first measure and
 * kept in maxHeight.
 */
package com.mpaas.opensdk.security.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import mo.gov.safp.portal.R;

public class H5OpenAuthScrollView extends ScrollView {

    private int maxHeight = 0;

    public H5OpenAuthScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight == 0) {
            maxHeight = (int) getResources().getDimension(R.dimen.mpaas_open_auth_content_maxheight);
        }
        int newHeightMeasureSpec;

        // Set the height
        newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                maxHeight, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
