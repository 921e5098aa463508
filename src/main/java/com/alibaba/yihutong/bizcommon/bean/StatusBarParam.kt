package com.alibaba.yihutong.bizcommon.bean

import androidx.annotation.Keep

/**
 *@model 状态栏参数
 */
@Keep
data class StatusBarParam(
    // app 状态栏颜色, eg: #F8F8F8
    var color: String? = null,
    // 是否设置状态栏字体为深色字体
    var isDarkFont: Boolean? = null,
    // 内容是否适配系统窗口
    var fitsSystemWindows: Boolean? = null,
)
