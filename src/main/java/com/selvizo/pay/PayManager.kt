/*
 * Routes a ToPayBean to one of three channel SDKs by its payWay, matched case-insensitively, and
 * adapts each SDK's callback into a PayResultBean for IPayCallback. init must run first to set the
 * SDK environments and keep the application context. pay validates the request, parses payInfo
 * into the form the chosen SDK takes, and calls that SDK. Invalid input never reaches an SDK and
 * is answered at once with CODE_INVALID.
 */
package com.selvizo.pay

import android.app.Activity
import android.content.Context
import com.galderio.sdk.GaldeRioCallback
import com.galderio.sdk.GaldeRioFactory
import com.galderio.sdk.api.PayRequest
import com.google.gson.Gson
import com.mo.doc.pay.callback.OnPayCallBack
import com.mo.doc.pay.util.DocPay
import com.pelsaro.pay.sdk.OpenSdk
import com.pelsaro.pay.sdk.base.PayResult
import com.pelsaro.pay.sdk.interfaces.OpenSdkInterfaces
import com.selvizo.pay.bean.PayResultBean
import com.selvizo.pay.bean.ToPayBean
import org.json.JSONObject

/**
 * Hands an H5 pay request to the channel SDK named by its payWay and reports the channel's answer.
 * BOCPAY goes to the BOC Macau app (DocPay), UEPAY to the UePay app (GaldeRio SDK), MPAY to the MPay
 * wallet (pelsaro OpenSdk: its app, else its web cashier). The channel's
 * own checks (initialised, order present, app installed, required fields) decide first; their
 * codes are passed back unchanged.
 */
object PayManager {
    const val PAY_WAY_BOC = "BOCPAY"
    const val PAY_WAY_UEPAY = "UEPAY"
    const val PAY_WAY_MPAY = "MPAY"

    /** Code for a request that names no channel this app supports or carries no order. */
    const val CODE_INVALID = "-100"

    /**
     * Kept from init; payByBoc falls back to the activity's application context when it is still
     * null.
     */
    private var appContext: Context? = null

    /** Called once from the application; [isProduction] picks the channels' production apps. */
    fun init(context: Context, isProduction: Boolean) {
        appContext = context.applicationContext
        // Only DocPay and OpenSdk get an environment switch here; the GaldeRio SDK gets none.
        DocPay.getInstance().setIsUAT(!isProduction)
        OpenSdk.setEnvironmentType(if (isProduction) OpenSdk.Environment_PRD else OpenSdk.Environment_UAT)
    }

    fun pay(activity: Activity?, bean: ToPayBean?, callback: IPayCallback) {
        val payWay = bean?.payWay
        val payInfo = bean?.payInfo
        // A null activity or bean, or an empty payWay or payInfo, fails before any SDK work; the
        // reply's payWay can then be null.
        if (activity == null || bean == null || payWay.isNullOrEmpty() || payInfo.isNullOrEmpty()) {
            callback.onResult(PayResultBean(payWay, CODE_INVALID, "param is invalid"))
            return
        }
        // uppercase lets "mpay" match PAY_WAY_MPAY; supported channels reply with the upper-case
        // constant, while unsupported ones echo the caller's spelling.
        when (payWay.uppercase()) {
            PAY_WAY_BOC -> payByBoc(activity, bean, payInfo, callback)
            PAY_WAY_UEPAY -> payByUePay(activity, payInfo, callback)
            PAY_WAY_MPAY -> payByMPay(activity, payInfo, callback)
            else -> callback.onResult(PayResultBean(payWay, CODE_INVALID, "unsupported payWay"))
        }
    }

    private fun payByBoc(activity: Activity, bean: ToPayBean, payInfo: String, callback: IPayCallback) {
        // Malformed JSON returns early with CODE_INVALID, so DocPay is not initialised for that
        // request.
        val order = try {
            JSONObject(payInfo)
        } catch (e: Exception) {
            callback.onResult(PayResultBean(PAY_WAY_BOC, CODE_INVALID, "payInfo is not JSON"))
            return
        }
        // init runs on every BOCPAY request with that bean's appId, so each request can carry a
        // different merchant id.
        DocPay.getInstance().init(appContext ?: activity.applicationContext, bean.appId)
        DocPay.getInstance().doPay(order, object : OnPayCallBack {
            override fun onFailure(o: Any?) = report(o, callback, "fail")

            // Success and failure share report and differ only in msg; the code comes from the
            // SDK's object.
            override fun onSuccess(o: Any?) = report(o, callback, "launched")
        })
    }

    private fun report(o: Any?, callback: IPayCallback, msg: String) {
        // The code is null when o is not a JSONObject; optString gives an empty code when the key
        // is absent.
        val code = (o as? JSONObject)?.optString("_REJCODE")
        callback.onResult(PayResultBean(PAY_WAY_BOC, code, msg))
    }

    private fun payByUePay(activity: Activity, payInfo: String, callback: IPayCallback) {
        val request = try {
            // Gson can return null instead of throwing (for example on blank text), so a null and
            // an exception both lead to the same CODE_INVALID reply below.
            Gson().fromJson(payInfo, PayRequest::class.java)
        } catch (e: Exception) {
            null
        }
        if (request == null) {
            callback.onResult(PayResultBean(PAY_WAY_UEPAY, CODE_INVALID, "payInfo is not JSON"))
            return
        }
        // The SDK's code and msg are passed on unchanged.
        GaldeRioFactory.get(activity).createApi().sendPayReq(request, GaldeRioCallback { code, msg ->
            callback.onResult(PayResultBean(PAY_WAY_UEPAY, code, msg))
        })
    }

    private fun payByMPay(activity: Activity, payInfo: String, callback: IPayCallback) {
        // All three OpenSdk callback methods share this one mapping: resultStatus becomes code and
        // result becomes msg.
        val report = { r: PayResult -> callback.onResult(PayResultBean(PAY_WAY_MPAY, r.resultStatus, r.result)) }
        OpenSdk.mPayNewOpen(activity, payInfo, object : OpenSdkInterfaces {
            override fun MPayInterfaces(result: PayResult) = report(result)

            override fun AliPayInterfaces(result: PayResult) = report(result)

            override fun OpenSDKInterfaces(result: PayResult) = report(result)
        })
    }
}
