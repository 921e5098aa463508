/*
 * ViewPager whose swipe paging stays off until setScanScroll(true) is called. While the flag is
 * false, both touch hooks report every event as unhandled.
 */
package com.lannoro.lib.view.custom;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean scanScrollEnabled = false;

    public CustomViewPager(Context context) {
        super(context);
    }
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // The && short-circuits, so while the flag is false the superclass never sees the event
        // and cannot start a drag.
        return scanScrollEnabled && super.onInterceptTouchEvent(arg0);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScrollEnabled && super.onTouchEvent(ev);
    }

    public void setScanScroll (boolean bool) {
        scanScrollEnabled = bool;
    }
}
