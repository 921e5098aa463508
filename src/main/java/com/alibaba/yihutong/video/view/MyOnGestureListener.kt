/*
 * Callbacks that MyCustomGestureDetector fires for confirmed single taps, double taps and each
 * noticeable pinch-scale step.
 */
package com.alibaba.yihutong.video.view

import android.view.MotionEvent

interface MyOnGestureListener {
    // 单击事件
    fun onSingleTapConfirmed(e: MotionEvent)

    // 双击事件
    fun onDoubleTap(e: MotionEvent)

    // 多点触控缩放
    fun onScale(scaleFactor: Float, focusX: Float, focusY: Float)
}
