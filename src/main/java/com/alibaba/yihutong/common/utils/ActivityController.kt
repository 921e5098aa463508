/*
 * Keeps only a weak reference to the top activity, so getTopActivity returns null once the
 * activity is collected, and it throws if setTopActivity has never run, since activityWr is
 * lateinit.
 */
package com.alibaba.yihutong.common.utils

import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

object ActivityController {

    private lateinit var activityWr: WeakReference<FragmentActivity?>

    fun setTopActivity(activity: FragmentActivity?) {
        activityWr = WeakReference(activity)
    }

    @Deprecated("不安全，使用前必须判空")
    fun getTopActivity() = activityWr.get()
}
