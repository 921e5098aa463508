/*
 * Parcelable value holding one picture address and an optional file name for preview.
 */
package com.alibaba.yihutong.common.h5plugin.previewpicture

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PictureItem(var url: String? = null, var fileName: String? = null) : Parcelable
