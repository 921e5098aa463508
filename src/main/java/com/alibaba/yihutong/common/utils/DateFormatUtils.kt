/*
 * Builds default-locale date formatters, with or without milliseconds. Every call returns a new
 * instance.
 */
package com.alibaba.yihutong.common.utils

import java.text.SimpleDateFormat
import java.util.Locale

object DateFormatUtils {

    fun getDateDescFormat(): SimpleDateFormat {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    }

    fun getDateFormat(): SimpleDateFormat {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    }
}
