/*
 * Needs only the input and output Uris: a missing or unreadable input, or a missing output,
 * cancels at once.
 */
package com.alibaba.yihutong.common.view.clipimage

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import com.yalantis.ucrop.UCrop

/**
 * 裁剪页面
 * Crops the input image to the requested aspect ratio (centred) and writes it as JPEG to the
 * output Uri; the result goes back with UCrop.EXTRA_OUTPUT_URI.
 */
class UCropActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)
        val output = intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)
        val ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f)
        val ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f)
        val quality = intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90)
        // decodeStream returns null for data it cannot decode, which is handled the same way as a
        // missing input.
        val source = input?.let { contentResolver.openInputStream(it)?.use(BitmapFactory::decodeStream) }
        if (source == null || output == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        var width = source.width
        var height = source.height
        // Keeps the widest centred region of the requested ratio. Example: 1000x800 at 1:1 gives
        // 1000/1*1 = 1000 > 800, so width becomes 800/1*1 = 800 and the crop is 800x800 starting
        // at x = 100, y = 0.
        if (ratioX > 0 && ratioY > 0) {
            if (width / ratioX * ratioY <= height) {
                height = (width / ratioX * ratioY).toInt()
            } else {
                width = (height / ratioY * ratioX).toInt()
            }
        }
        val cropped = Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
        // If the output stream cannot be opened nothing is written, but RESULT_OK is still
        // returned.
        contentResolver.openOutputStream(output)?.use { cropped.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        finish()
    }
}
