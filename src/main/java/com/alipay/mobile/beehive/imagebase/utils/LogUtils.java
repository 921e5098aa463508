/*
 * Logging helpers that prefix a caller's sub-tag with the module name BeeImageBase and pass
 * messages to the trace logger from LoggerFactory at debug, info, verbose, warn or error level.
 * The one-letter methods forward to the long-named ones, which build the bracketed tag and make
 * the logger call.
 */
package com.alipay.mobile.beehive.imagebase.utils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Log系统工具类，便于统一处理和打印
 */
public class LogUtils {

    private static final String TAG = "BeeImageBase";

    /**
     * Joins the module tag and a caller tag, e.g. ("BeeImageBase", "Crop") gives
     * "[BeeImageBase,Crop]"; a null subTag becomes the text null through string concatenation.
     */
    private static String buildTag(String tag, String subTag) {
        return "[" + tag + "," + subTag + "]";
    }

    public static void d(String tag, String msg) {
        debug(buildTag(TAG, tag), msg);
    }

    public static void debug(String tag, String msg) {
        LoggerFactory.getTraceLogger().debug(buildTag(TAG, tag), msg);
    }

    public static void e(String tag, String msg) {
        error(buildTag(TAG, tag), msg);
    }

    public static void error(String tag, String msg) {
        LoggerFactory.getTraceLogger().error(buildTag(TAG, tag), msg);
    }

    public static void i(String tag, String msg) {
        info(buildTag(TAG, tag), msg);
    }

    public static void info(String tag, String msg) {
        LoggerFactory.getTraceLogger().info(buildTag(TAG, tag), msg);
    }

    public static void v(String tag, String msg) {
        verbose(buildTag(TAG, tag), msg);
    }

    public static void verbose(String tag, String msg) {
        LoggerFactory.getTraceLogger().verbose(buildTag(TAG, tag), msg);
    }

    public static void w(String tag, String msg) {
        warn(buildTag(TAG, tag), msg);
    }

    public static void warn(String tag, String msg) {
        LoggerFactory.getTraceLogger().warn(buildTag(TAG, tag), msg);
    }

    /**
     * The Throwable-only overloads log the exception with no message text.
     */
    public static void e(String tag, Throwable tr) {
        error(buildTag(TAG, tag), tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        LoggerFactory.getTraceLogger().error(buildTag(TAG, tag), msg, tr);
    }

    public static void warn(String tag, Throwable t) {
        LoggerFactory.getTraceLogger().warn(tag, t);
    }

    public static void e(String tag, String msg, Throwable tr) {
        error(buildTag(TAG, tag), msg, tr);
    }

    public static void error(String tag, Throwable tr) {
        LoggerFactory.getTraceLogger().error(buildTag(TAG, tag), tr);
    }
}
