/*
 * Listens for the rpc bridge action from H5 pages and, when the call's operationType is the
 * account token change operation, uploads the page host through the UserCenterClient RPC proxy on
 * a background thread. registerPlugin registers this class for the rpc action, onPrepare adds that
 * action to the event filter, and abstractInterceptEvent does the upload. Both event hooks return
 * false.
 */
package com.alibaba.yihutong.common.rpc

import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.net.HttpClient
import com.alibaba.yihutong.common.net.RequestParam
import com.alibaba.yihutong.common.net.UserCenterClient
import com.alibaba.yihutong.common.utils.BackgroundExecutor
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula

class RpcJsPlugin : BaseJsPlugin() {

    companion object {
        private const val JS_RPC = "rpc"

        @JvmStatic
        fun registerPlugin() {
            MPNebula.registerH5Plugin(RpcJsPlugin::class.java.name, "", "page", arrayOf(JS_RPC))
        }
    }

    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        if (event.action == JS_RPC) {
            try {
                if ("com.gov.safp.portal.usercenter.account.change.token"
                    == event.param.getString("operationType")
                ) {
                    // The host is read on the calling thread before the task starts, and a null
                    // host means nothing is uploaded.
                    val domain = getHost(event)
                    // Report the page host in the background after the account token changed
                    BackgroundExecutor.getInstance().execute {
                        // Proxy and upload failures are printed and dropped, so the page never
                        // hears of them.
                        try {
                            val rpcProxy = HttpClient.rpcService.getRpcProxy(UserCenterClient::class.java)
                            if (domain != null) {
                                rpcProxy.rpcUpload(RequestParam(RpcParam(domain)))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        filter?.addAction(JS_RPC)
    }

    override fun abstractHandleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        return false
    }
}
