/*
 * Shared helpers that build the device headers sent with requests, attach one click handler to
 * several views, size a thread pool from the CPU count, and turn Glide's asynchronous preload
 * callbacks into a blocking true or false result.
 */
package com.alibaba.yihutong.common.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking

// 全局方法

fun getCommonRequestHeaderMap(): Map<String, String> {
    // The keys are fixed, and orEmpty turns a null brand or device id into an empty string, so the
    // map never holds null values.
    val headerMap = mutableMapOf<String, String>()
    headerMap["deviceBrand"] = getDeviceBrand().orEmpty()
    headerMap["deviceUniqueCode"] = getDeviceId().orEmpty()
    return headerMap
}

/**
 * A single listener wraps the block and is shared by every non-null view, while null entries in
 * the vararg are skipped.
 */
fun setOnClickListener(vararg v: View?, block: (v: View) -> Unit) {
    val onClickListener = View.OnClickListener {
        block(it)
    }
    v.forEach { it?.setOnClickListener(onClickListener) }
}

fun setOnClickListener(vararg v: View?, listener: View.OnClickListener) {
    v.forEach { it?.setOnClickListener(listener) }
}


/**
 * The size is twice the processor count plus one, so 4 processors give 9.
 */
fun getMaxCorePoolSize(): Int {
    return (Runtime.getRuntime().availableProcessors() * 2 + 1)
}


// Blocks the calling thread until Glide reports whether the picture could be preloaded
@Throws(InterruptedException::class)
fun preloadPictures(context: Context, url: String): Boolean {
    // runBlocking holds the calling thread while suspendCoroutine waits for a listener callback to
    // resume it with the outcome.
    return runBlocking {
        suspendCoroutine {
            Glide.with(context).load(url).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    it.resume(false)
                    // Returning false leaves Glide's own failure handling in place, and the caller
                    // gets the result only through resume.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    it.resume(true)
                    return false
                }
            }).preload()
        }
    }
}
