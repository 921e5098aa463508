/*
 * Shows the pictures in the companion list in a ViewPager, one PhotoView per page loaded by Glide,
 * under a "position/total name" title that follows page changes. The list must be set before the
 * activity starts, since onCreate reads it once. The intent's "index" extra picks the first page
 * and its "hide" extra hides the title.
 */
package com.alibaba.yihutong.common.h5plugin.previewpicture

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.yihutong.common.BaseActivity
import com.alibaba.yihutong.common.R
import com.alibaba.yihutong.common.manager.EventManager
import com.alibaba.yihutong.common.view.photoview.PhotoView
import com.bumptech.glide.Glide

/**
 * 图集预览：左右滑动查看 mPictureList，单击关闭；打开即向 H5 回报 preview_result。
 */
class GalleryPreviewActivity : BaseActivity() {

    companion object {
        /** 由 PreviewPictureJsPlugin 在启动前设置 */
        @JvmStatic
        var mPictureList: ArrayList<PictureItem> = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_preview)
        val pictures = mPictureList
        val hideName = intent.getBooleanExtra("hide", false)
        val title = findViewById<TextView>(R.id.tv_gallery_title)
        val pager = findViewById<ViewPager>(R.id.gallery_view_pager)
        // "n/total" and the picture's name, when it has one.
        fun showTitle(position: Int) {
            val name = pictures.getOrNull(position)?.fileName
            // For example, position 1 of three pictures where that one is named "a.png" shows "2/3
            // a.png".
            title.text = "${position + 1}/${pictures.size}" + if (name.isNullOrEmpty()) "" else " $name"
        }
        pager.adapter = GalleryPagerAdapter(pictures, object : ImageLoaderInterface<PhotoView> {
            override fun createImageView(context: Context): PhotoView =
                PhotoView(context).apply { setOnClickListener { finish() } }

            override fun displayImage(context: Context, path: Any?, imageView: PhotoView) {
                Glide.with(context).load(path).into(imageView)
            }
        })
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showTitle(position)
        })
        title.visibility = if (hideName) View.GONE else View.VISIBLE
        // Keeps the start page in range: index 7 with three pictures gives 2, and an empty list
        // gives 0.
        val index = intent.getIntExtra("index", 0).coerceIn(0, maxOf(pictures.size - 1, 0))
        pager.currentItem = index
        showTitle(index)
        // Reports false for an empty list; it is sent on every onCreate, so a recreated activity
        // reports again.
        EventManager.send(PreviewPictureJsPlugin.KEY_PREVIEW_RESULT, Boolean::class.java, pictures.isNotEmpty())
    }
}
