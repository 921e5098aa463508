/*
 * Serves two H5 bridge actions: one returns the cached whitelist, and the other classifies a
 * domain. Both read the JSON string stored under "White_List_Cache" through AuthTokenManager and
 * parse it into WhiteResponse. The domain check falls back to the bundled asset web_page_path.json
 * when that cache is empty. A domain gets two independent flags, oneAccount and association. Each
 * flag is set by exact membership in a list or, failing that, by the first pattern in a regex list
 * that finds a match. Registration and filter setup list the same two actions.
 */
package com.alibaba.yihutong.common.h5plugin.white

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.yihutong.common.AppContextHolder
import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alibaba.yihutong.common.manager.parseH5Message
import com.alibaba.yihutong.common.net.white.WhiteParam
import com.alibaba.yihutong.common.net.white.WhiteResponse
import com.alibaba.yihutong.common.net.white.WhiteValidResponse
import com.alibaba.yihutong.common.utils.AuthTokenManager
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula
import java.util.regex.Pattern

/**
 * 获取白名单的H5插件
 */
class WhiteListPlugin : BaseJsPlugin() {

    /**
     * Action names shared by registerPlugin() and onPrepare.
     */
    companion object {

        /**
         * 获取白名单列表
         */
        const val JS_WHITE_LIST = "getWhiteList"

        /**
         * 验证域名是否有效 是否是一账号通/事项使用的网页
         */
        const val JS_VALID_DOMAIN = "isValidDomain"

        /**
         * 注册应用内的插件
         */
        @JvmStatic
        fun registerPlugin() {
            val events = arrayOf(JS_WHITE_LIST, JS_VALID_DOMAIN)
            // The events array must match the actions added in onPrepare.
            MPNebula.registerH5Plugin(WhiteListPlugin::class.java.name, "", "page", events)
        }
    }

    /**
     * Returns true for the two handled actions, and false for any other action or when an
     * exception escapes.
     */
    override fun abstractHandleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        try {
            //获取白名单
            if (TextUtils.equals(event.action, JS_WHITE_LIST)) {
                var legalUrlStr: String? =
                    AuthTokenManager.getInstance(AppContextHolder.getContext())
                        .getString("White_List_Cache")
                // TextUtils.isEmpty treats both null and "" as a missing cache.
                if (!TextUtils.isEmpty(legalUrlStr)) {
                    // A parse failure here is caught by the outer catch, so the page gets no
                    // callback and the method returns false.
                    val whiteListInfo = JSON.parseObject(legalUrlStr, WhiteResponse::class.java)
                    callbackToH5(
                        context,
                        H5Response(true, "", whiteListInfo)
                    )
                } else {
                    // With no cache, the page gets a failure flag, a message and no data.
                    callbackToH5(
                        context,
                        H5Response(false, "獲取白名單失敗")
                    )
                }
                return true
            }
            if (TextUtils.equals(event.action, JS_VALID_DOMAIN)) {
                //验证域名是否符合在白名单内
                val whiteParam = parseH5Message(event, context, WhiteParam::class.java)
                val verifyDomain = whiteParam?.domain
                var isOneAccount = false
                var isAssociation = false
                //获取web_page_path
                val content = ServiceProvider.getConfigService()?.readAssetText("web_page_path.json")
                //先获取缓存对象，没有读取资源文件的web_page_path对象
                var legalUrlStr: String? =
                    AuthTokenManager.getInstance(AppContextHolder.getContext())
                        .getString("White_List_Cache")
                // The asset is read before this check but used only when the cache is empty.
                if (TextUtils.isEmpty(legalUrlStr)) {
                    legalUrlStr = content
                }
                val webPagePath = JSON.parseObject(legalUrlStr, WhiteResponse::class.java)
                //域名是否在oneAccountList里
                isOneAccount = webPagePath.oneAccountList.contains(verifyDomain)
                // An exact list match skips the regex scan; regexes are tried only when no entry
                // equals the domain.
                if (!isOneAccount) {
                    //域名是否在oneAccountRegularList正则规则中
                    run {
                        // Each pattern is compiled on every call. find() matches anywhere in the
                        // domain, so the pattern example\.com accepts a.example.com. An invalid
                        // pattern throws, is printed, and the loop goes on to the next one.
                        webPagePath.oneAccountRegularList.forEach { regexStr ->
                            try {
                                if (Pattern.compile(regexStr).matcher(verifyDomain).find()) {
                                    isOneAccount = true
                                    // return@run leaves the whole run block, so scanning stops at
                                    // the first matching pattern.
                                    return@run
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                //域名是否在associationBusinessList里
                isAssociation = webPagePath.associationBusinessList.contains(verifyDomain)
                // The association check runs whatever oneAccount turned out to be, so a domain can
                // get both flags.
                if (!isAssociation) {
                    //域名是否在associationBusinessRegularList正则规则中
                    run {
                        webPagePath.associationBusinessRegularList.forEach {
                            try {
                                // Same substring find() semantics and per-pattern error handling
                                // as the oneAccount scan.
                                if (Pattern.compile(it).matcher(verifyDomain).find()) {
                                    isAssociation = true
                                    return@run
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                // The response flag is true even when both classifications are false; only the
                // data carries the result.
                val data = WhiteValidResponse()
                data.oneAccount = isOneAccount
                data.association = isAssociation
                callbackToH5(
                    context,
                    H5Response(true, "", data)
                )
                return true
            }
        } catch (e: Exception) {
            // Exceptions from parsing or null lists land here and yield false with no callback.
            e.printStackTrace()
        }
        return false
    }

    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        return false
    }

    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        filter.addAction(JS_WHITE_LIST)
        filter.addAction(JS_VALID_DOMAIN)
    }

    override fun onRelease() {
        super.onRelease()
    }
}
