/*
 * Shrinks a bitmap to fit a box and returns it after one encode and decode round trip at quality
 * 90.
 */
package com.alibaba.yihutong.common.h5plugin.requestProfile

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream

object BitmapCompressor {
    /**
     * Scales the bitmap down to fit maxWidth x maxHeight (keeping its ratio) and re-encodes it in
     * the given format.
     */
    @JvmStatic
    fun compress(bitmap: Bitmap, format: Bitmap.CompressFormat, maxWidth: Int, maxHeight: Int): Bitmap {
        // Fitting 4000x3000 into 1000x1000 gives min(1, 0.25, 0.33) = 0.25, so the result is
        // 1000x750; smaller bitmaps keep their size.
        val ratio = minOf(1f, maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        val scaled = if (ratio < 1f) {
            Bitmap.createScaledBitmap(bitmap, (bitmap.width * ratio).toInt().coerceAtLeast(1), (bitmap.height * ratio).toInt().coerceAtLeast(1), true)
        } else bitmap
        val out = ByteArrayOutputStream()
        scaled.compress(format, 90, out)
        val bytes = out.toByteArray()
        // If the bytes do not decode, the scaled bitmap from before encoding is returned.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: scaled
    }
}
