/*
 * View pager whose swiping is off until setScroll(true). While off, it neither intercepts nor
 * scrolls but still consumes touches that reach it, and setCurrentItem always jumps without
 * animation.
 */
package com.alibaba.yihutong.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    /**
     * False by default, so a new pager cannot be swiped.
     */
    private boolean scrollEnabled;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 禁止滑动时不拦截，事件交给子 View 处理
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 禁止滑动时消费事件但不滚动
        if (scrollEnabled) {
            return super.onTouchEvent(event);
        }

        return true;
    }

    @Override
    public void setCurrentItem(int item) {
        // Sends the one-argument form to the overload with smooth scrolling off.
        setCurrentItem(item, false);
    }

    public void setScroll(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

}
