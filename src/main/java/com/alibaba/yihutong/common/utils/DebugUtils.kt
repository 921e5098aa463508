/*
 * Keeps an in-memory debug log that inserts each entry at the front, preceded by a newline. For
 * example, writeLog("a") then writeLog("b") gives "\nb\na".
 */
package com.alibaba.yihutong.common.utils

object DebugUtils {
    private val sb: StringBuffer = StringBuffer()

    @JvmStatic
    fun writeLog(log: String?) {
        sb.insert(0, log)
        sb.insert(0, "\n")
    }

    @JvmStatic
    fun writeLog(tag: String, log: String?) {
        sb.insert(0, tag + " : " + log)
        sb.insert(0, "\n")
    }

    @JvmStatic
    val log: String
        get() = sb.toString()
}
