/*
 * Keeps the user's zoom and pan in a separate matrix, laid over a fit-centre base matrix that
 * apply rebuilds from the drawable and view sizes on every gesture, so at scale 1 the image is
 * centred as before. scale holds the total zoom, so pinches stay between 1 and 3 and dragging is
 * refused while not zoomed in. The view starts in FIT_CENTER and switches to MATRIX at the first
 * gesture that calls apply.
 */
package com.alibaba.yihutong.common.view.photoview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * 可缩放图片：双指缩放（1–3 倍）、拖动、双击复原；单击仍交给 OnClickListener。
 */
class PhotoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    private val zoom = Matrix()
    private var scale = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The factor is clamped against the running total rather than per event: at scale 2.5
            // with a pinch of 1.5 the target 3.75 is clamped to 3, so the applied factor is 3 /
            // 2.5 = 1.2.
            val factor = (scale * detector.scaleFactor).coerceIn(1f, 3f) / scale
            scale *= factor
            // Scaling about the fingers' focus point keeps the spot under them still on screen.
            zoom.postScale(factor, factor, detector.focusX, detector.focusY)
            apply()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            if (scale <= 1f) return false
            // The scroll distances run from the new position back to the old one, so negating them
            // moves the image with the finger.
            zoom.postTranslate(-dx, -dy)
            apply()
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean = performClick()

        override fun onDoubleTap(e: MotionEvent): Boolean {
            scale = 1f
            zoom.reset()
            apply()
            return true
        }
    })

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    private fun apply() {
        scaleType = ScaleType.MATRIX
        val base = Matrix()
        // Without a drawable no matrix is set, although the scale type has already switched to
        // MATRIX.
        val d = drawable ?: return
        val rect = android.graphics.RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        base.setRectToRect(rect, android.graphics.RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        base.postConcat(zoom)
        imageMatrix = base
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // Claims every event so both detectors see whole gestures; taps reach the click listener
        // only through onSingleTapConfirmed.
        return true
    }
}
