/*
 * Converts "yyyy-MM-dd HH:mm:ss" strings into relative time text from string resources. The
 * elapsed milliseconds decide the bucket: just now, minutes, hours or days.
 */
package com.alibaba.yihutong.common.utils

import android.content.Context
import com.alibaba.yihutong.common.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val TIMEMILLS_MINUTE = 60 * 1000L
private const val TIMEMILLS_HOUR = 3600 * 1000L
private const val TIMEMILLS_DAY = 3600 * 24 * 1000L
private const val TIMEMILLS_WEEK = 3600 * 24 * 7 * 1000L


fun String.convert2TimeDesc(context: Context): String {
    var dealTime = this
    val current = System.currentTimeMillis()
    // Example: a timestamp 90 minutes old gives 5,400,000 ms, which falls in the hour bucket, and
    // convert2Hour turns that into 1. Future times (negative duration) and anything a week or
    // older skip every branch and return the original string.
    val duration: Long = (current - this.convert2TimeStamp())
    if (duration in 0..(TIMEMILLS_MINUTE - 1)) {
        dealTime = context.resources.getString(R.string.common_date_just_now)
    } else if (duration in TIMEMILLS_MINUTE..(TIMEMILLS_HOUR - 1)) {
        dealTime = duration.convert2Minute(context)
    } else if (TIMEMILLS_HOUR <= duration && duration < TIMEMILLS_DAY) {
        dealTime = duration.convert2Hour(context)
    } else if (TIMEMILLS_DAY <= duration && duration < TIMEMILLS_WEEK) {
        dealTime = duration.convert2Day(context)
    }
    return dealTime
}


fun String.convert2TimeStamp(): Long = try {
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(this).time
} catch (e: Exception) {
    // An unparsable string becomes 0, so the duration is roughly the current epoch time. That is
    // over a week, so convert2TimeDesc returns the input unchanged.
    0L
}

fun Long?.convert2Detail() = DateFormatUtils.getDateDescFormat().format(this?.let { Date(it) })


/**
 * Integer division drops the remainder, so 119 seconds shows as 1 minute.
 */
fun Long.convert2Minute(context: Context) = String.format(
    Locale.getDefault(),
    context.resources.getString(R.string.common_date_minutes_ago),
    (this / TIMEMILLS_MINUTE).toString()
)

fun Long.convert2Hour(context: Context) = String.format(
    Locale.getDefault(),
    context.resources.getString(R.string.common_date_hour_ago),
    (this / TIMEMILLS_HOUR).toString()
)

fun Long.convert2Day(context: Context) = String.format(
    Locale.getDefault(),
    context.resources.getString(R.string.common_date_day_ago),
    (this / TIMEMILLS_DAY).toString()
)
