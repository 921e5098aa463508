package com.alibaba.yihutong.common.nebula

import android.content.Context

import com.alipay.mobile.h5container.service.H5Service
import com.alipay.mobile.nebula.appcenter.download.H5DownloadCallback

import com.alibaba.android.arouter.facade.template.IProvider as PredefinedResults

/**
 * Nullable Boolean results mean the provider was unavailable, which is distinct from false.
 */
interface H5PageService : PredefinedResults {
    fun downloadApp(appId: String, appVersion: String, callback: H5DownloadCallback)
    fun getAppInfo(appId: String): H5PageInfo?
    fun hasAppAvailable(appId: String, appVersion: String): Boolean?
    fun hasAppInstalled(appId: String, appVersion: String): Boolean?
    fun deleteApp(appId: String): Boolean?
    fun getH5Service(): H5Service?
    override fun init(context: Context)
    fun updateApp(callback: OnUpdateCallback)
}
