/*
 * Parcelable video reference for passing between screens: URL defaults to empty, title null.
 */
package com.alibaba.yihutong.bizcommon.bean

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class VideoPreviewParam(
    var url: String? = "",
    var title: String? = null
) : Parcelable
