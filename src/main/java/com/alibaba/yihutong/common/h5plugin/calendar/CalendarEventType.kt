/*
 * Maps each calendar action to the string that CalendarJsPlugin compares with the type field of a
 * calendar request.
 */
package com.alibaba.yihutong.common.h5plugin.calendar

enum class CalendarEventType constructor(
        val value: String
) {
    CHECK_CALENDAR_PERMISSION("checkPermissions"),

    AUTHORIZE_CALENDAR_PERMISSION("authorizeEventStore"),

    GET_CALENDAR_BY_ID("findEventById"),

    SAVE_CALENDAR("saveEvent"),

    REMOVE_CALENDAR("removeEvent")
}
