/*
 * Holds the fields a calendar request may carry; all four are nullable and default to null.
 */
package com.alibaba.yihutong.common.h5plugin.calendar

import com.alibaba.fastjson.JSONObject

data class CalendarParam(
    var type: String? = null,
    var calendarId: String? = null,
    var title: String? = null,
    var details: JSONObject? = null
)
