/*
 * Adds an activity liveness check and a restart helper that routes to the home path in a new task,
 * clearing every activity already in that task.
 */
package com.alibaba.yihutong.common.utils.extension

import android.app.Activity
import android.content.Intent

import com.alibaba.android.arouter.launcher.ARouter

fun Activity.isValid(): Boolean {
    return !this.isDestroyed && !this.isFinishing
}

fun restartApp() {
    ARouter.getInstance().build("/home/main")
        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
}
