/*
 * Shows a list of pictures as pages and runs the long-press callback when any page is held down.
 * instantiateItem builds an image view through the loader, adds it to the container and returns
 * that same view as the page key. For this reason isViewFromObject compares by identity and
 * destroyItem casts the key back to a View to remove it.
 */
package com.alibaba.yihutong.common.h5plugin.previewpicture

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

/**
 * 图集适配器
 *
 */
class GalleryPagerAdapter(
    /** 图片列表  */
    private val pictureList: ArrayList<PictureItem>?,
    /** 图片加载器  */
    imageLoader: ImageLoaderInterface<out View>,
    /** 长按回调  */
    private var blockLongClick: (() -> Unit)? = null
) : PagerAdapter() {

    /** 图片加载器  */
    private val imageLoader: ImageLoaderInterface<View>

    init {
        this.imageLoader = imageLoader as ImageLoaderInterface<View>
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val context = container.context

        val view = imageLoader.createImageView(context)

        val url = pictureList?.get(position)?.url

        // 加载图片
        imageLoader.displayImage(context, url, view)

        view.setOnLongClickListener {
            // 长按回调执行
            blockLongClick?.invoke()

            true
        }

        // 添加图片到视图
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        // A null list gives zero pages.
        return pictureList?.size ?: 0
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
