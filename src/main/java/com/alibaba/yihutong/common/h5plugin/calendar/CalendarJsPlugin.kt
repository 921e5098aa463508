/*
 * Serves the calendarEvents bridge action for H5 pages: registration adds the action for the page
 * scope, onPrepare subscribes the filter to it, and abstractHandleEvent parses the message into a
 * CalendarParam and branches on its type string. Permission checks, authorization, saving and
 * lookup pass a CalendarPermissionCallback to helper functions, so their replies reach the page
 * later. Removal returns a boolean at once, and the plugin sends that as the response's success
 * flag. A missing or unknown type gets no reply from this class but still counts as handled.
 */
package com.alibaba.yihutong.common.h5plugin.calendar

import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.h5plugin.govappbridge.ReadableMap
import com.alibaba.yihutong.common.ResultCallback
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alibaba.yihutong.common.manager.logJsException
import com.alibaba.yihutong.common.manager.parseH5Message
import com.alibaba.yihutong.common.utils.authorizeCalendarPermission
import com.alibaba.yihutong.common.utils.checkCalendarPermission
import com.alibaba.yihutong.common.utils.findById
import com.alibaba.yihutong.common.utils.removeCalendarEvent
import com.alibaba.yihutong.common.utils.saveCalendarEvent
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula

class CalendarJsPlugin : BaseJsPlugin() {
    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        filter?.addAction(JS_CALENDAR)
    }

    /**
     * Returns false only for actions other than calendarEvents; every calendarEvents call returns
     * true, even with an unknown type or a missing id.
     */
    override fun abstractHandleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        val h5Response: H5Response<Any?> = H5Response()
        when (event.action) {
            JS_CALENDAR -> {
                // If parsing yields null, the type is null and the when below reaches the empty
                // else branch, so no callback is made here.
                val calendarParam = parseH5Message(event, context, CalendarParam::class.java)
                when (calendarParam?.type) {
                    CalendarEventType.CHECK_CALENDAR_PERMISSION.value -> {
                        checkCalendarPermission(
                            event.activity,
                            false,
                            CalendarPermissionCallback(context)
                        )
                        return true
                    }
                    CalendarEventType.AUTHORIZE_CALENDAR_PERMISSION.value -> {
                        authorizeCalendarPermission(
                            event.activity,
                            false,
                            CalendarPermissionCallback(context)
                        )
                        return true
                    }
                    CalendarEventType.SAVE_CALENDAR.value -> {
                        // The details object goes through ReadableMap.readMap first; on success,
                        // the callback's string becomes the response data.
                        saveCalendarEvent(event.activity, calendarParam.title, ReadableMap.readMap(calendarParam.details), null, CalendarPermissionCallback(context))
                        return true
                    }
                    CalendarEventType.GET_CALENDAR_BY_ID.value -> {
                        val calendarId = calendarParam.calendarId
                        // A null or empty id is only logged as a JS exception, not sent as a
                        // failure response, and the call still counts as handled.
                        if (calendarId.isNullOrEmpty()) {
                            logJsException(context, "get calendar id cannot be null")
                            return true
                        }
                        findById(event.activity, calendarId, CalendarPermissionCallback(context))
                        return true
                    }
                    CalendarEventType.REMOVE_CALENDAR.value -> {
                        val calendarId = calendarParam.calendarId
                        if (calendarId.isNullOrEmpty()) {
                            logJsException(context, "remove calendar id cannot be null")
                            return true
                        }
                        // Unlike the other branches, removal gives its result directly instead of
                        // through a callback, so the response is built and sent here.
                        val removed = removeCalendarEvent(event.activity, calendarId, null)
                        h5Response.success = removed
                        callbackToH5(context, h5Response)
                        return true
                    }
                    else -> {}
                }
            }
            else -> return false
        }
        // Reached only for calendarEvents requests whose type matched no branch.
        return true
    }

    /**
     * Always returns false, so this plugin never claims an event at the intercept stage.
     */
    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        return false
    }

    companion object {
        const val JS_CALENDAR = "calendarEvents"

        @JvmStatic
        fun registerJSCalendarPlugin() {
            // Registers the class by its name, listening only for calendarEvents.
            MPNebula.registerH5Plugin(CalendarJsPlugin::class.java.name, "", "page", arrayOf(JS_CALENDAR))
        }

        /**
         * Adapts ResultCallback to the bridge; each request gets a new instance holding that
         * request's context.
         */
        class CalendarPermissionCallback(var context: H5BridgeContext?) : ResultCallback<String?> {
            override fun onFail(errorString: String?) {
                // Failures are only logged as JS exceptions; no response with success false is
                // sent from here.
                logJsException(context, errorString)
            }

            override fun onSuccess(t: String?) {
                // The result string may be null; it is passed through unchanged as data, with
                // success set to true.
                val h5Response: H5Response<Any?> = H5Response()
                h5Response.success = true
                h5Response.data = t
                callbackToH5(context, h5Response)
            }
        }
    }
}
