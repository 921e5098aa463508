/*
 * String extensions that use the receiver string as the log tag and forward the message to the
 * logger or log service from ServiceProvider. If the service is null, the call is silently
 * dropped. Exception overloads append a comma and e.message, for example "upload failed,timeout".
 */
package com.alibaba.yihutong.common.utils

import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.log.LogService
import mo.gov.safp.utils.LoggerService

/**
 * 调用此类前提：mo.gov.safp.utils.LoggerService已注册
 */

fun String.loggerE(message: String) {
    ServiceProvider.getLoggerService()?.error(this@loggerE, message)
}

fun String.loggerE(message: String, e: Exception) {
    ServiceProvider.getLoggerService()?.error(this@loggerE, "$message" + "," + e.message)
}

fun String.loggerE(message: String, e: Throwable) {
    ServiceProvider.getLoggerService()?.error(this@loggerE, "$message" + "," + e.message)
}

fun String.logD(message: String) {
    ServiceProvider.getLogService()?.logD(this@logD, message)
}
