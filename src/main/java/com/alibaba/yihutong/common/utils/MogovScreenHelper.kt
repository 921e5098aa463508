/*
 * Activity window helpers: one shrinks the window to a single pixel in the top-left corner, the
 * other lets content draw behind a transparent status bar.
 */
package com.alibaba.yihutong.common.utils

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.Window

/**
 * 重置屏幕大小
 */
fun Activity.setOnePxWindow() {
    //修改为1像素模式
    val win: Window = this.window
    win.setGravity(Gravity.START or Gravity.TOP) //左上角对齐
    val lp = win.attributes
    lp.x = 0
    lp.y = 0
    // The gravity set above, together with x and y at 0, pins this 1×1 window to the top-left
    // corner.
    lp.height = 1
    lp.width = 1
    win.attributes = lp
}

fun Activity.setTranslucentWindow() {
    val decorView = window.decorView
    val option =
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    // These layout flags extend content under the status bar but do not hide the bar, so the
    // transparent colour below shows the content through it.
    decorView.systemUiVisibility = option
    window.statusBarColor = Color.TRANSPARENT
}
