/*
 * Reveals the menu by scrolling the whole row rather than by moving children. onMeasure pins the
 * content to the row's width, onInterceptTouchEvent takes horizontal drags away from the children,
 * and onTouchEvent snaps the scroll open or shut on release.
 */
package com.alibaba.yihutong.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.LinearLayout

/**
 * 左滑菜单: a horizontal row whose last child (the menu) sits right of the content, which fills
 * the width. A left swipe scrolls the menu into view when [setCanLeftSwipe] allows it; a right
 * swipe or a tap on an open row closes it.
 */
class EasySwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var canLeftSwipe = true
    private var downX = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    init {
        orientation = HORIZONTAL
    }

    fun setCanLeftSwipe(canLeftSwipe: Boolean) {
        this.canLeftSwipe = canLeftSwipe
        // Also closes a row that is already open, so a row that loses the swipe never stays
        // showing its menu.
        if (!canLeftSwipe) scrollTo(0, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The content takes the row's width; the menu keeps its own width beyond it.
        if (childCount > 0) {
            val content = getChildAt(0)
            content.measure(
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
            )
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> downX = ev.x
            // Only a drag beyond the touch slop is taken from the children, so taps still reach
            // them.
            MotionEvent.ACTION_MOVE -> return Math.abs(ev.x - downX) > touchSlop
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            val menuWidth = if (childCount > 1) getChildAt(childCount - 1).width else 0
            // Decided once, on release, by the net leftward distance. With the finger down at 300
            // and up at 200, and a slop of 16, the distance is 100, which is more than 16, so the
            // row scrolls by the menu's width. A rightward swipe or a tap scrolls back to 0.
            scrollTo(if (canLeftSwipe && downX - event.x > touchSlop) menuWidth else 0, 0)
        }
        return true
    }
}
