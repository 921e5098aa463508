/*
 * String extensions for locating and opening resources. They check a path against the app's cache,
 * parent-root and public directories, open an asset or a URL as a stream, and match prefixes or
 * suffixes against a list. Both stream openers catch any exception, log its message and the string
 * under TAG, and return null. Callers must therefore handle null and close any stream they
 * receive.
 */
package com.alibaba.yihutong.common.utils.extension

import com.alibaba.yihutong.common.AppContextHolder
import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.file.PathManager

import java.io.InputStream
import java.net.URL

private const val TAG = "MoExtension"
fun String.isLocalPath(): Boolean {
    return startWithOnce(
        mutableListOf(
            PathManager.getAppRootCacheDic(),
            PathManager.getAppParentRootDic(),
            PathManager.getAppPublicDir()
        )
    )
}

fun String.getAssetsFileInputStream(): InputStream? {
    return try {
        AppContextHolder.getAppContext().assets.open(this)
    } catch (e: Exception) {
        ServiceProvider.getLoggerService()?.error(
            TAG, "getAssetsFileInputStream Fail:${e.message},Url:${this}"
        )
        null
    }
}

fun String.getUrlInputStream(): InputStream? {
    return try {
        URL(this).openStream()
    } catch (e: Exception) {
        ServiceProvider.getLoggerService()?.error(
            TAG, "getResource From Url Fail:${e.message},Url:${this}"
        )
        null
    }
}


/**
 * Returns true at the first entry that is a prefix of the string; an empty list returns false.
 */
fun String.startWithOnce(list: List<String>): Boolean {
    list.forEach {
        if (startsWith(it)) {
            return true
        }
    }
    return false
}


/**
 * Same scan as startWithOnce but for suffixes; an empty list returns false.
 */
fun String.endsWithOnce(list: List<String>): Boolean {
    list.forEach {
        if (endsWith(it)) {
            return true
        }
    }
    return false
}
