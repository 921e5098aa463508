/*
 * Shows web video full screen by placing the page's custom view in a black FrameLayout on the
 * activity's decor view, turning the activity to landscape and hiding the system bars. Hiding
 * reverses this and returns to portrait. mFullScreenContainer is the only state: non-null means a
 * full-screen view is showing, which guards both paths. Each WebChromeClient override calls the
 * base method first and then delegates to a private helper.
 */
package com.alibaba.yihutong.common.web

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View
import android.webkit.WebChromeClient
import android.widget.FrameLayout

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar

class CustomChromeClient(var context: Activity) : WebChromeClient() {
    // 视频播放相关的参数
    private var mFullScreenContainer: FrameLayout? = null

    /**
     * 影藏 视频播放 视图
     *
     */
    private fun hideCustomView() {
        // Hiding when nothing is shown does nothing, so repeated hide callbacks leave orientation
        // and bars alone.
        if (mFullScreenContainer == null) {
            return
        }
        // If the decor view is not a FrameLayout the cast gives null, so the container is not
        // detached, though the field is still cleared below.
        var decor = context.window?.decorView as? FrameLayout
        context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mFullScreenContainer?.removeAllViews()
        decor?.removeView(mFullScreenContainer)
        mFullScreenContainer = null
        // 全屏播放退出全屏，显示导航栏
        ImmersionBar.with(context).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()
    }

    /**
     * 显示 视频播放 视图
     */
    private fun showCustomView(view: View, callback: CustomViewCallback?) {
        // A second show while one is active is dismissed at once through the callback, so
        // containers never stack.
        if (mFullScreenContainer != null) {
            callback?.onCustomViewHidden()
            return
        }
        mFullScreenContainer = FrameLayout(context)
        mFullScreenContainer?.setBackgroundColor(Color.BLACK)
        mFullScreenContainer?.addView(view)
        var decor = context.window?.decorView as? FrameLayout
        context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        decor?.addView(mFullScreenContainer)
        // 全屏播放隐藏状态栏
        ImmersionBar.with(context).hideBar(BarHide.FLAG_HIDE_BAR).init()
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        hideCustomView()
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        super.onShowCustomView(view, callback)
        showCustomView(view, callback)
    }
}
