/*
 * Assigning layoutParams back after changing them in place makes the view request a layout, so the
 * new margins take effect; a null view is ignored.
 */
package com.alibaba.yihutong.common.utils

import android.view.View
import android.view.ViewGroup

/**
 * Sets a view's margins in pixels; a view without margin layout params is left as it is.
 */
fun setMargins(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
    val params = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left, top, right, bottom)
    view.layoutParams = params
}
