/*
 * Answers two H5 calls. "initialize" sends the event parameters plus the page URL to the
 * signature-verification API and, on a positive result, marks the page's host valid in
 * H5PermissionHelper. "isValidSignature" reports the current page permission state from
 * checkPagePermissionData. isNeedCheckPermission returns false, so both calls can run before the
 * host has been validated. Verification runs on the IO dispatcher inside a coroutine started on
 * Main, and the page's callback comes only after the request finishes.
 */
package com.alibaba.yihutong.bizcommon.plugin

import com.alibaba.fastjson.JSONObject
import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.h5plugin.H5PermissionHelper
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alibaba.yihutong.common.net.HttpClient
import com.alibaba.yihutong.common.net.RequestParam
import com.alibaba.yihutong.common.net.login.model.ResultContainer
import com.alibaba.yihutong.common.net.login.model.SignatureResponse
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ValidSignatureJsPlugin : BaseJsPlugin() {
    companion object {
        private const val TAG = "ValidSignatureJsPlugin"
        private val JS_VALID_SIGNATURE = "initialize"
        private val JS_IS_VALID_SIGNATURE = "isValidSignature"

        @JvmStatic
        fun registerPlugin() {
            MPNebula.registerH5Plugin(
                ValidSignatureJsPlugin::class.java.name, "", "page",
                arrayOf(JS_VALID_SIGNATURE, JS_IS_VALID_SIGNATURE)
            )
        }
    }

    override fun isNeedCheckPermission(): Boolean {
        //初始化签名接口不需要校验权限
        return false
    }

    /**
     * Does not throw. Any exception from the request becomes a container with success false, code
     * 400 and the exception message. It can still return null if the API itself returns null.
     */
    private suspend fun toVerifySignature(req: JSONObject?): ResultContainer<SignatureResponse>? {
        var result: ResultContainer<SignatureResponse>? = null
        withContext(Dispatchers.IO) {
            try {
                val h5Api = HttpClient.thirdH5Api
                result = h5Api.verifySignature(RequestParam(req)) as ResultContainer<SignatureResponse>?
            } catch (e: Exception) {
                result = ResultContainer()
                result?.success = false
                result?.message = e.message
                result?.code = 400
                ServiceProvider.getLoggerService()?.error(TAG, e.message)
            }
        }
        return result
    }

    override fun abstractHandleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        val action = event.action

        if (action == JS_VALID_SIGNATURE) {
            // The coroutine is launched in GlobalScope, so it is not bound to the page's
            // lifecycle. The handler returns true before verification completes.
            GlobalScope.launch(Dispatchers.Main) {
                val param = event.param
                // The page URL is added to the request body. If event.param is null, no URL is
                // added and null is sent to toVerifySignature.
                param?.put("url", getUrl(event))
                val result = toVerifySignature(param)
                val data = result?.data

                // Only an explicit true result grants host validity; false, null data or a failed
                // request leave the host unchanged.
                if (data?.result == true) {
                    //如果有过期时间，就设置过期时间，如果没有则使用默认的权限过期时间
                    if (data.expiresIn != null) {
                        // expiresIn is multiplied by 1000 before being stored, so 3600 becomes
                        // 3600000.
                        H5PermissionHelper.setHostValid(getHost(event), data.expiresIn!! * 1000)
                    } else {
                        // Without expiresIn, the host is validated for the helper's own default
                        // duration.
                        H5PermissionHelper.setHostValid(getHost(event))
                    }
                }

                val responseData = H5Response<Any>()
                responseData.apply {
                    // A null result reaches the page as success false, code 0 and a null message.
                    this.success = result?.success ?: false
                    this.code = result?.code ?: 0
                    this.message = result?.message
                }

                callbackToH5(context, responseData)
            }
            return true
        } else if (action == JS_IS_VALID_SIGNATURE) {
            val responseData = H5Response<Any>()
            val checkPagePermissionData = checkPagePermissionData(event)

            responseData.apply {
                // Success counts only when the permission data says exactly true. A missing code
                // defaults to 400, unlike the 0 used for "initialize".
                this.success = checkPagePermissionData.success == true
                this.message = checkPagePermissionData.msg
                this.code = checkPagePermissionData.code ?: 400
            }
            callbackToH5(context, responseData)
            return true
        }

        // Other actions return false and are left for other handlers.
        return false
    }

    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        filter.addAction(JS_VALID_SIGNATURE)
        filter.addAction(JS_IS_VALID_SIGNATURE)
    }

    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        return false
    }
}
