/*
 * Offers logging entry points whose bodies are all empty, so every call produces no output.
 */
package com.alibaba.yihutong.common.utils;

/**
 * 自定义LogUtil（当前不输出任何日志）
 */
public class LogUtils {
    public static void logVerbose(String tag, String msg) {
    }

    public static void logDebug(String tag, String msg) {
    }

    public static void logError(String tag, String msg) {
    }

    public static void v(String tag, String msg) {
    }
}
