/*
 * Gives static access to app services, each found through ARouter's service navigation by its
 * interface class. Every getter does a new lookup on each call and casts the result. Getters with
 * a nullable return pass back a missing provider as null, while those with a non-null return cast
 * it directly. getH5Service goes one step further by asking the H5PageService for the container's
 * H5Service.
 */
package com.alibaba.yihutong.common

import com.alibaba.yihutong.common.config.ConfigService
import com.alibaba.yihutong.common.file.FileStorageService
import com.alibaba.yihutong.common.log.LogService
import com.alibaba.yihutong.common.nav.ClzService
import com.alibaba.yihutong.common.nav.RouterService
import com.alibaba.yihutong.common.nebula.H5PageService
import com.alibaba.yihutong.common.repository.kv.KVStorageService
import com.alibaba.yihutong.common.web.followup.UrlFollowUpService
import com.alipay.mobile.h5container.service.H5Service
import kotlin.jvm.JvmStatic
import mo.gov.safp.utils.LoggerService
import mo.gov.safp.utils.UpgradeService
import com.alibaba.android.arouter.launcher.ARouter

object ServiceProvider {

    @JvmStatic
    fun getUpgradeService(): UpgradeService {
        // The cast is to a non-null type, so a lookup that yields null fails with an exception
        // here instead of returning null.
        return ARouter.getInstance().navigation(UpgradeService::class.java) as UpgradeService
    }

    @JvmStatic
    fun getLogService(): LogService? {
        return ARouter.getInstance().navigation(LogService::class.java) as LogService?
    }

    @JvmStatic
    fun getLoggerService(): LoggerService? {
        return ARouter.getInstance().navigation(LoggerService::class.java) as LoggerService?
    }

    /** The LoggerService, under the name that the containers call. */
    @JvmStatic
    fun getLogger(): LoggerService? = getLoggerService()

    /**
     * Does the same LoggerService lookup as getLoggerService and getLogger, under a trace name.
     */
    @JvmStatic
    fun getTraceService(): LoggerService? {
        return ARouter.getInstance().navigation(LoggerService::class.java) as LoggerService?
    }

    @JvmStatic
    fun getConfigService(): ConfigService? {
        return ARouter.getInstance().navigation(ConfigService::class.java) as ConfigService?
    }

    @JvmStatic
    fun getRouterService(): RouterService? {
        return ARouter.getInstance().navigation(RouterService::class.java) as RouterService?
    }

    @JvmStatic
    fun getH5PageService(): H5PageService {
        // Non-null cast as in getUpgradeService, so getH5Service also depends on this lookup
        // succeeding.
        return ARouter.getInstance().navigation(H5PageService::class.java) as H5PageService
    }

    @JvmStatic
    fun getFollowUpService(): UrlFollowUpService? {
        return ARouter.getInstance().navigation(UrlFollowUpService::class.java) as UrlFollowUpService?
    }

    @JvmStatic
    fun getKVStorageService(): KVStorageService {
        // Non-null cast: callers get the storage service or an exception, never null.
        return ARouter.getInstance().navigation(KVStorageService::class.java) as KVStorageService
    }

    @JvmStatic
    fun getFileStorageService(): FileStorageService {
        return ARouter.getInstance().navigation(FileStorageService::class.java) as FileStorageService
    }

    @JvmStatic
    fun getH5Service(): H5Service? {
        // Null comes back only when the page service itself has no H5Service; a missing
        // H5PageService fails inside getH5PageService instead.
        return getH5PageService().getH5Service()
    }

    @JvmStatic
    fun getHomeClzService(): ClzService? {
        return ARouter.getInstance().navigation(ClzService::class.java) as ClzService?
    }
}
