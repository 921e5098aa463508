/*
 * Implements the H5 page contract over the mPaaS Nebula container and registers it for routing at
 * one path. The query and download methods look up the H5AppProvider on every call. When that
 * lookup fails or returns another type, they return null or do nothing. Delete and update call
 * MPNebula directly, and the H5 service comes from the launcher's micro application context. init
 * keeps no state, so the calls need no particular order.
 */
package com.alibaba.yihutong.common.nebula

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.service.H5Service
import com.alipay.mobile.nebula.appcenter.download.H5DownloadCallback
import com.alipay.mobile.nebula.provider.H5AppProvider
import com.alipay.mobile.nebula.util.H5Utils
import com.mpaas.nebula.adapter.api.MPNebula
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback

@Route(path = "/common/h5")
class H5PageServiceImpl : H5PageService {
    override fun downloadApp(appId: String, appVersion: String, callback: H5DownloadCallback) {
        val h5AppProvider = H5Utils.getProvider(H5AppProvider::class.java.name) as? H5AppProvider
        h5AppProvider?.downloadApp(appId, appVersion, callback)
    }

    override fun getAppInfo(appId: String): H5PageInfo? {
        val h5AppProvider = H5Utils.getProvider(H5AppProvider::class.java.name) as? H5AppProvider
        val appInfo = h5AppProvider?.getAppInfo(appId)
        // An object is returned even when the provider or the app info is missing, with both
        // fields null in that case, so callers must check the fields rather than the result.
        return H5PageInfo(appInfo?.name, appInfo?.version)
    }

    override fun hasAppAvailable(appId: String, appVersion: String): Boolean? {
        val h5AppProvider = H5Utils.getProvider(H5AppProvider::class.java.name) as? H5AppProvider
        return h5AppProvider?.isAvailable(appId, appVersion)
    }

    override fun hasAppInstalled(appId: String, appVersion: String): Boolean? {
        val h5AppProvider = H5Utils.getProvider(H5AppProvider::class.java.name) as? H5AppProvider
        return h5AppProvider?.isInstalled(appId, appVersion)
    }

    override fun deleteApp(appId: String): Boolean? {
        return MPNebula.deleteAppInfo(appId)
    }

    override fun getH5Service(): H5Service? {
        val context =
            LauncherApplicationAgent.getInstance().microApplicationContext
        return context.findServiceByInterface(H5Service::class.java.name) as H5Service?
    }

    override fun init(context: Context) = Unit

    override fun updateApp(callback: OnUpdateCallback) {
        MPNebula.updateAllApp(object : MpaasNebulaUpdateCallback() {
            override fun onResult(success: Boolean, isLimit: Boolean) {
                // Runs the base class's handling first, then forwards both flags to the caller
                // unchanged.
                super.onResult(success, isLimit)
                callback.onResult(success, isLimit)
            }
        }, false)
    }
}
