/*
 * A clickable black layout that shows a message and one button. Callers set the button's text and
 * click listener. Because it is clickable, it consumes taps over its area. On each press it stops
 * ancestors from intercepting the touch. Once the finger moves past the touch slop on either axis,
 * a parent may take over the gesture.
 */
package com.alibaba.yihutong.video.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.yihutong.video.R
import kotlin.math.abs

class StatusView @JvmOverloads constructor(context: Context?,
                                           attrs: AttributeSet? = null,
                                           defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private var mTvMsg: TextView? = null
    private var mStatusBtn: TextView? = null

    private var scaledTouchSlop = 0
    private var downX = 0f
    private var downY = 0f

    init {
        initView(context, attrs, defStyleAttr)
    }

    private fun initView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        val root = LayoutInflater.from(context).inflate(R.layout.dkplayer_layout_status_view, this)
        mTvMsg = root.findViewById(R.id.message)
        mStatusBtn = root.findViewById(R.id.status_btn)
        setBackgroundResource(android.R.color.black)
        isClickable = true
        // The non-null assertion throws if the view was built with a null context.
        scaledTouchSlop = ViewConfiguration.get(context!!).scaledTouchSlop
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The press point is recorded so that later moves can be measured against it.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            downY = ev.y
            // 通知父View及以上的View不要拦截事件
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            val moveX = ev.x
            val moveY = ev.y

            val offsetX = abs(moveX - downX)
            val offsetY = abs(moveY - downY)

            // With a slop of 24 px, a move of 10 px across and 30 px down exceeds it on the
            // vertical axis, so ancestors may intercept.
            if (offsetX > scaledTouchSlop || offsetY > scaledTouchSlop) {
                // 通知父View及以上的View拦截事件
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Normal dispatch runs after either branch, so children still receive every event.
        return super.dispatchTouchEvent(ev)
    }

    fun setButtonTextAndAction(text: String, listener: View.OnClickListener) {
        mStatusBtn?.run {
            setText(text)
            setOnClickListener(listener)
        }
    }

    fun setMessage(msg: String) {
        mTvMsg?.text = msg
    }
}
