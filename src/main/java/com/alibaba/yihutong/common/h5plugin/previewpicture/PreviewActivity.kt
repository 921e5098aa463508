/*
 * Shows a single picture full screen in a zoomable PhotoView, loading it through Glide from a web
 * address or a local file path given in the "picSrc" extra. The activity is its own Glide
 * listener. Each load outcome is posted under the preview plugin's result key, true on success and
 * false on failure. A failed load also closes the screen. Tapping the picture closes it too.
 */
package com.alibaba.yihutong.common.h5plugin.previewpicture

import android.graphics.drawable.Drawable
import android.os.Bundle

import com.alibaba.yihutong.common.BaseActivity
import com.alibaba.yihutong.common.R
import com.alibaba.yihutong.common.manager.EventManager
import com.alibaba.yihutong.common.utils.getStatusBarHeightPixel
import com.alibaba.yihutong.common.view.photoview.PhotoView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.io.File

class PreviewActivity : BaseActivity(), RequestListener<Drawable> {

    override fun fitSystemWindows(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Pushes the content below the status bar by the status bar height, since fitSystemWindows
        // is turned off above.
        window?.decorView?.setPadding(0, getStatusBarHeightPixel(), 0, 0)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_picture)
        intent?.getStringExtra("picSrc")?.also { picSrc ->
            if (picSrc.startsWith("http://", ignoreCase = true)
                || picSrc.startsWith("https://", ignoreCase = true)
            ) {
                Glide.with(this).load(picSrc).listener(this).into(findViewById<PhotoView>(R.id.photoView))
            } else {
                Glide.with(this).load(File(picSrc)).listener(this).into(findViewById<PhotoView>(R.id.photoView))
            }
        }

        // Any tap on the picture closes the preview.
        findViewById<PhotoView>(R.id.photoView)?.setOnClickListener {
            finish()
        }
    }


    override fun onLoadFailed(
        e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean
    ): Boolean {
        // Tells the H5 side the load failed, then closes the screen because there is nothing to
        // show.
        EventManager.send(PreviewPictureJsPlugin.KEY_PREVIEW_RESULT, Boolean::class.java, false)
        finish()
        // Returning false lets Glide continue its normal failure handling on the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable, model: Any, target: Target<Drawable>?,
        dataSource: DataSource, isFirstResource: Boolean
    ): Boolean {
        EventManager.send(PreviewPictureJsPlugin.KEY_PREVIEW_RESULT, Boolean::class.java, true)
        // Returning false lets Glide put the drawable into the PhotoView itself.
        return false
    }
}
