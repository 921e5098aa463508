/*
 * Keeps two host allow-lists used by BaseJsPlugin.checkPagePermissionData. One is a static set
 * seeded from a bundled asset plus persisted additions; the other is an in-memory map of hosts
 * granted by signature, each with an expiry time. Static hosts stay valid for the life of the
 * process, while signature grants lapse after a timeout and are cleared by resetHosts. After
 * creation, each collection is locked on itself for every access.
 */
package com.alibaba.yihutong.common.h5plugin

import com.alibaba.yihutong.common.config.ConfigService
import com.alibaba.yihutong.common.model.MogovResponseData
import com.alibaba.yihutong.common.net.JsonUtils
import com.alibaba.yihutong.common.repository.kv.KVStorageService
import com.alibaba.yihutong.common.utils.LogUtils
import com.alibaba.yihutong.common.utils.ServiceLocator
import com.alibaba.android.arouter.launcher.ARouter

import java.util.LinkedHashMap

import kotlin.jvm.JvmStatic

object H5PermissionHelper {

    private const val KEY_NEW_HOSTS = "KEY_NEW_HOSTS"
    private const val PATH_VALID_HOSTS = "config/valid_hosts.json"
    /**
     * Maps each host to the epoch millisecond at which its signature grant ends; held only in
     * memory, so it is empty after a restart.
     */
    private val signatureValidHost = LinkedHashMap<String, Long>()

    /**
     * 10 × 60 × 60 × 1000 = 36,000,000 ms, i.e. ten hours.
     */
    private const val SIGNATURE_TIMEOUT_MILLS = 10 * 60 * 60 * 1000L

    private fun getLocalHosts(): List<String>? {
        // Reads the asset through the ConfigService resolved by ARouter and parses it as a JSON
        // string list.
        return ARouter.getInstance().navigation(ConfigService::class.java)
            .readAssetText(PATH_VALID_HOSTS)
            .let { JsonUtils.fromJson2List<String>(it) }
    }

    /**
     * Built on first use: asset hosts first, then any non-empty stored list under KEY_NEW_HOSTS.
     */
    private val validHosts: HashSet<String> by lazy {
        HashSet<String>().apply {
            addAll(getLocalHosts() as Collection<String>)
            ServiceLocator.getService(KVStorageService::class.java)?.getData(KEY_NEW_HOSTS)?.takeIf { it.isNotEmpty() }?.let { jsonText ->
                JsonUtils.fromJson2List<String>(jsonText)?.let(::addAll)
            }
            LogUtils.logDebug("Test", "Size $size")
        }
    }

    /**
     * 如果新增 host 那么新增加的地方需要自己做权限处理
     */
    @JvmStatic
    fun addToCache(hostList: List<String>?) {
        // Null or empty input changes neither memory nor storage.
        if (hostList.isNullOrEmpty()) return
        synchronized(validHosts) {
            validHosts.addAll(hostList)
        }
        // Stores only this call's list and replaces the previous value, so after a restart the set
        // holds the asset hosts plus the hosts from the latest call.
        ServiceLocator.getService(KVStorageService::class.java)?.saveData(KEY_NEW_HOSTS, JsonUtils.toJsonString(hostList))
    }

    @JvmStatic
    fun checkHostValid(host: String?): Boolean {
        if (host == null) return false
        return synchronized(validHosts) {
            validHosts.contains(host)
        }
    }

    @JvmStatic
    fun checkSignatureHostValid(host: String?): Boolean {
        if (host == null) return false
        return synchronized(signatureValidHost) {
            val expiry = signatureValidHost[host]
            // A grant whose expiry equals the current time still counts as valid.
            expiry != null && expiry >= System.currentTimeMillis()
        }
    }

    @JvmStatic
    fun checkSignatureHostValidData(host: String?): MogovResponseData {
        if (host == null) return MogovResponseData(false, 400, "FAIL")
        return synchronized(signatureValidHost) {
            if (signatureValidHost.containsKey(host)) {
                val expiry = signatureValidHost[host]
                if (expiry!! < System.currentTimeMillis()) {
                    return MogovResponseData(false, 410, "EXPIRED")
                } else {
                    return MogovResponseData(true, 200)
                }
            } else {
                return MogovResponseData(false, 409, "FAIL")
            }
        }
    }


    @JvmStatic
    fun resetHosts() {
        // Drops signature grants only; the static host set is untouched.
        synchronized(signatureValidHost) {
            signatureValidHost.clear()
        }
    }

    @JvmStatic
    fun setHostValid(host: String?, timeoutMills: Long = SIGNATURE_TIMEOUT_MILLS) {
        host ?: return
        synchronized(signatureValidHost) {
            // Re-granting replaces the expiry, so each call restarts the window from now; e.g. the
            // default gives now + 36,000,000 ms.
            signatureValidHost[host] = System.currentTimeMillis() + timeoutMills
        }
    }
}
