/*
 * Glide-based image helpers that decode a base64 data string into a Bitmap and let an ImageView
 * load a URL or file, with optional rounded corners or caller-built options. A string can also be
 * handed to CacheRepository at its local path, and downloadOnly fetches a URL into a file
 * synchronously.
 */
package com.alibaba.yihutong.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.ImageView
import cache.CacheRepository
import com.alibaba.yihutong.common.R
import com.alibaba.yihutong.common.ResultCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.util.concurrent.ExecutionException
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

fun String.base64convert2Bitmap(): Bitmap? {
    return try {
        // Only the second comma-separated part is decoded, as after a data URI prefix. Input with
        // no comma throws on index 1 and, like a bad base64 payload, ends as null.
        val bytes = Base64.decode(split(",")[1], Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } catch (e: Exception) {
        null
    }
}

fun ImageView.load(url: String, round: Float = 0f, cornerType: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL) {
    // A radius of exactly 0 loads the image unchanged and without the loading placeholder. Any
    // other value is converted from dp and rounds the chosen corners with no margin.
    if (round == 0f) Glide.with(context).load(url).into(this)
    else {
        val options = RequestOptions.bitmapTransform(
            RoundedCornersTransformation(
                dp2px(round),
                0,
                cornerType
            )
        ).placeholder(R.drawable.shape_album_loading_bg)
        Glide.with(context)
            .load(url)
            .apply(options)
            .into(this)
    }
}

fun String?.preload() {
    // The result is ignored: success and the string failure callback do nothing, and the coded
    // failure only defers to the default.
    CacheRepository.preload(
        this,
        FileUtils.getLocalPath(this),
        true,
        true,
        false,
        "",
        object : ResultCallback<String> {
            override fun onFail(code: Int, message: String?) {
                super.onFail(code, message)
            }

            override fun onSuccess(data: String?) {
            }

            override fun onFail(errorString: String?) {
            }
        }
    )
}

fun ImageView.load(url: String, options: (RequestOptions) -> RequestOptions) {
    Glide.with(context).load(url).apply(options.invoke(RequestOptions())).into(this)
}

fun ImageView.load(url: File) {
    Glide.with(context).load(url).into(this)
}

fun ImageView.load(url: String) {
    Glide.with(context).load(url).into(this)
}

@Throws(InterruptedException::class, ExecutionException::class)
fun downloadOnly(url: String, context: Context): File {
    // submit().get() blocks the calling thread until Glide has the file, and a failed download
    // surfaces as ExecutionException.
    return Glide.with(context)
        .downloadOnly()
        .load(url)
        .submit()
        .get()
}
