package com.alibaba.yihutong.common.utils

import android.content.Context

// Small helpers that the permission functions call.

/** Shows text as a toast for duration (Toast.LENGTH_SHORT or LENGTH_LONG). */
fun showToast(text: CharSequence, duration: Int) = text.showToast(duration)

/** The package name under which this app is installed. */
fun Context.appPackageName(): String = packageName
