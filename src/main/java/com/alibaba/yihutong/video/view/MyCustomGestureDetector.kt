/*
 * Feeds each touch event first to a pinch-scale detector, then to a tap detector. It forwards
 * confirmed single taps, double taps and each scale step with its focal point to one
 * MyOnGestureListener. A scale step counts only when its factor moves away from 1.
 */
package com.alibaba.yihutong.video.view

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import kotlin.math.abs

/**
 * 识别单击、双击、多指缩放手势，并回调给MyOnGestureListener
 */
class MyCustomGestureDetector(val context: Context, val mListener: MyOnGestureListener) {

    private var mDetector: GestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            mListener.onSingleTapConfirmed(e)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            mListener.onDoubleTap(e)
            return true
        }
    })
    private var mScaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.OnScaleGestureListener {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val factor = detector.scaleFactor
            // A factor within 0.01 of 1, such as 1.005, is not reported. Returning false lets the
            // detector keep measuring from the earlier span until the change adds up.
            if (abs(factor - 1) < 0.01) {
                return false
            }
            // factor 越大表示放大幅度越大,反之放小幅度越小
            mListener.onScale(factor, detector.focusX, detector.focusY)
            return true
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
        }
    })

    fun onTouchEvent(ev: MotionEvent?): Boolean {

        try {
            // A null event is passed to neither detector. An IllegalArgumentException from either
            // detector is swallowed.
            ev?.let {
                mScaleDetector.onTouchEvent(ev)
            }
            ev?.let {
                mDetector.onTouchEvent(ev)
            }
        } catch (e: IllegalArgumentException) {
        }

        // Always claims the event, so the whole gesture stream keeps arriving here.
        return true
    }
}
