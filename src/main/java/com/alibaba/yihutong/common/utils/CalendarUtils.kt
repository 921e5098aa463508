/*
 * Each function takes a possibly-null Activity and reaches the calendar provider through its
 * ContentResolver, answering through a ResultCallback; removeCalendarEvent instead returns a
 * Boolean. The permission functions use checkPermission and requestXPermission and report the
 * outcome as a string. A save parses dates, builds ContentValues, then updates the event when the
 * details carry an id or inserts it into the first calendar. findById returns event rows as
 * fastjson text.
 */
package com.alibaba.yihutong.common.utils

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.provider.CalendarContract
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.alibaba.yihutong.common.ResultCallback
import com.alibaba.yihutong.common.h5plugin.govappbridge.ReadableMap
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * 日历事件：权限、保存、查询、删除（CalendarContract）。
 * Permission results are "authorized" or "denied"; dates are ISO-8601 UTC strings or epoch millis.
 */
private fun calendarPermissions(readOnly: Boolean): Array<String> =
    if (readOnly) arrayOf(Manifest.permission.READ_CALENDAR)
    else arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

/**
 * Requests nothing and answers at once; in read-write mode both permissions must be granted, and a
 * single missing one gives "denied".
 */
fun checkCalendarPermission(activity: Activity?, readOnly: Boolean, callback: ResultCallback<String?>) {
    val granted = calendarPermissions(readOnly).all { checkPermission(activity, it) }
    callback.onSuccess(if (granted) "authorized" else "denied")
}

fun authorizeCalendarPermission(activity: Activity?, readOnly: Boolean, callback: ResultCallback<String?>) {
    // requestXPermission needs a FragmentActivity, so a plain Activity or null fails here rather
    // than asking.
    if (activity !is FragmentActivity) {
        callback.onFail("activity is invalid")
        return
    }
    // A refusal is reported through onSuccess with "denied", not through onFail.
    requestXPermission(activity, calendarPermissions(readOnly),
        fail = { callback.onSuccess("denied") },
        success = { callback.onSuccess("authorized") })
}

private fun parseDate(value: String?): Long? {
    if (value.isNullOrEmpty()) return null
    // A plain number is taken as epoch milliseconds, so "1000" gives 1000.
    value.toLongOrNull()?.let { return it }
    // Only this exact layout parses, with milliseconds and a literal Z; a string without
    // milliseconds or with another offset gives null.
    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
    // The literal Z is only text to the parser, so the zone is set to UTC for the time to be read
    // as UTC.
    format.timeZone = TimeZone.getTimeZone("UTC")
    return try {
        format.parse(value)?.time
    } catch (e: Exception) {
        null
    }
}

/**
 * Adds the event to the first calendar (or updates it when details carry an id); answers the id.
 */
fun saveCalendarEvent(activity: Activity?, title: String?, details: ReadableMap?, options: ReadableMap?, callback: ResultCallback<String?>) {
    // return with onFail returns Unit, so each guard both answers the caller and stops the
    // function.
    val resolver = activity?.contentResolver ?: return callback.onFail("activity is invalid")
    try {
        // A start date is required; a missing or unparsable one fails before anything is written.
        val start = parseDate(details?.getString("startDate")) ?: return callback.onFail("startDate is invalid")
        // Without a usable end date the event ends when it starts.
        val end = parseDate(details?.getString("endDate")) ?: start
        val values = ContentValues()
        values.put(CalendarContract.Events.TITLE, title)
        values.put(CalendarContract.Events.DTSTART, start)
        values.put(CalendarContract.Events.DTEND, end)
        // Records the device's current zone alongside the UTC millisecond times.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        details?.getString("location")?.let { values.put(CalendarContract.Events.EVENT_LOCATION, it) }
        (details?.getString("description") ?: details?.getString("notes"))?.let {
            values.put(CalendarContract.Events.DESCRIPTION, it)
        }
        // A missing or non-numeric id makes this a new insert rather than an update.
        val id = details?.getString("id")?.toLongOrNull()
        if (id != null) {
            // The count of updated rows isn't checked; the id is answered as it came.
            resolver.update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id), values, null, null)
            callback.onSuccess(id.toString())
            return
        }
        // Takes the first row the provider returns for calendars, with no filter or sort order; a
        // device with no calendars fails with "no calendar found".
        val calendarId = resolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID), null, null, null)
            ?.use { if (it.moveToFirst()) it.getLong(0) else null } ?: return callback.onFail("no calendar found")
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
        val uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values) ?: return callback.onFail("save event failed")
        // The last path segment of the inserted row's URI is the new event id.
        callback.onSuccess(uri.lastPathSegment)
    } catch (e: Exception) {
        // Any exception from the provider ends as onFail with its message.
        callback.onFail(e.message)
    }
}

/**
 * Answers the event as JSON (id, title, startDate, endDate, location, description), or fails.
 */
fun findById(activity: Activity?, id: String, callback: ResultCallback<String?>) {
    val resolver = activity?.contentResolver ?: return callback.onFail("activity is invalid")
    try {
        // A non-numeric id fails before any query.
        val eventId = id.toLongOrNull() ?: return callback.onFail("calendar id is invalid")
        val projection = arrayOf(CalendarContract.Events._ID, CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND, CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DESCRIPTION)
        val json = resolver.query(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), projection, null, null, null)?.use {
            // No matching row makes the block yield null, which leads to "calendar event not
            // found".
            if (!it.moveToFirst()) return@use null
            JSONObject().apply {
                put("id", it.getLong(0).toString())
                put("title", it.getString(1))
                // Dates come back as epoch-millisecond numbers, not in the ISO text form that
                // saveCalendarEvent also accepts.
                put("startDate", it.getLong(2))
                put("endDate", it.getLong(3))
                put("location", it.getString(4))
                put("description", it.getString(5))
            }
        } ?: return callback.onFail("calendar event not found")
        callback.onSuccess(json.toJSONString())
    } catch (e: Exception) {
        callback.onFail(e.message)
    }
}

/**
 * Returns true only when at least one row was deleted; a null activity, a non-numeric id or any
 * exception gives false.
 */
fun removeCalendarEvent(activity: Activity?, id: String, options: ReadableMap?): Boolean {
    val resolver = activity?.contentResolver ?: return false
    return try {
        val eventId = id.toLongOrNull() ?: return false
        resolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null) > 0
    } catch (e: Exception) {
        false
    }
}
