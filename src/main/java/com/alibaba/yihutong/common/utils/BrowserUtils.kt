/*
 * Opens a URL in an app that accepts browsable links, and logs rather than throws when none can be
 * started.
 */
package com.alibaba.yihutong.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alibaba.yihutong.common.ServiceProvider

/**
 * 系统浏览器打开链接 (web pages opened with openMode=browser).
 */
object BrowserUtils {

    /** Nothing opens for an empty url or when no browser takes it. */
    @JvmStatic
    fun openInBrowser(context: Context, url: String?) {
        if (TextUtils.isEmpty(url)) return
        // CATEGORY_BROWSABLE limits the match to activities that accept links opened from a
        // browser context.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
        // A non-Activity context can only start an activity in a new task.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            // A malformed URL or a missing handler ends here; it is logged only when a logger
            // service is registered.
            ServiceProvider.getLoggerService()?.error("BrowserUtils", "open in browser fail:" + e.message)
        }
    }
}
