/*
 * Gives both languages one name for the application context, reading PaasGlobalManager on every
 * call instead of keeping a copy.
 */
package com.alibaba.yihutong.common

import android.content.Context

/**
 * The application context, as PaasGlobalManager holds it. Java reads it with get(), getContext(),
 * getAppContext() or getApplicationContext(); Kotlin with `AppContextHolder.context` or the same
 * functions.
 */
object AppContextHolder {

    /**
     * Renamed for Java because the property's default getter would clash with getContext() below.
     */
    @get:JvmStatic
    @get:JvmName("currentContext")
    val context: Context
        get() = PaasGlobalManager.getContext()

    @JvmStatic
    fun get(): Context = context

    @JvmStatic
    fun getContext(): Context = context

    @JvmStatic
    fun getAppContext(): Context = context

    @JvmStatic
    fun getApplicationContext(): Context = context
}
