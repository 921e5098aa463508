/*
 * GalleryPreviewActivity passes one that makes a tappable PhotoView and loads the path with Glide.
 */
package com.alibaba.yihutong.common.h5plugin.previewpicture

import android.content.Context
import android.view.View

/**
 * 图集图片加载器：创建页面视图并把图片加载进去
 */
interface ImageLoaderInterface<T : View> {
    fun createImageView(context: Context): T

    fun displayImage(context: Context, path: Any?, imageView: T)
}
