/*
 * Handles the phoneDial bridge call from H5 pages by opening the system dialer with the given
 * number, without placing the call. registerPhoneCallPlugin must run before the container routes
 * that action to this class, and onPrepare adds the same action to the event filter.
 * abstractHandleEvent parses the message into Phone, reports an empty number through
 * logJsException, and otherwise dials from the page's activity and calls back success.
 */
package com.alibaba.yihutong.common.h5plugin.phone

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.manager.logJsException
import com.alibaba.yihutong.common.manager.parseH5Message
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula

/**
 * 拨打电话
 */
class PhoneJsPlugin : BaseJsPlugin() {

    companion object {
        const val JS_PHONE_DIAL = "phoneDial"
        const val PRE_TEL = "tel:"

        @JvmStatic
        fun registerPhoneCallPlugin() {
            MPNebula.registerH5Plugin(
                PhoneJsPlugin::class.java.name, "", "page", arrayOf(JS_PHONE_DIAL)
            )
        }
    }


    lateinit var mContext: H5BridgeContext


    /**
     * 拨号
     */
    private fun dialPhoneNumber(activity: Activity, phoneNumber: String) {
        try {
            // ACTION_DIAL only fills in the dialer for the user to confirm, so no call permission
            // is needed here.
            val intent = Intent(Intent.ACTION_DIAL)
            // For example, the number 10086 becomes the URI tel:10086.
            intent.data = Uri.parse("$PRE_TEL$phoneNumber")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun abstractHandleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        when (event.action) {
            JS_PHONE_DIAL -> {
                val phone = parseH5Message(event, context, Phone::class.java)
                val number = phone?.number
                // isEmpty is true for both null and an empty string, so a failed parse, a missing
                // field or a blank number all end here without a success callback.
                if (TextUtils.isEmpty(number)) {
                    logJsException(context, "phone number is invalid")
                    return true
                }

                context?.activity?.apply {
                    // The !! holds because a null number already returned above.
                    dialPhoneNumber(this, number!!)
                }
                // Success is sent even when there is no activity and nothing was dialed.
                callbackSuccess(context, null)
                return true
            }
        }
        // Any other action is reported as not handled by this plugin.
        return false
    }

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)

        filter?.apply {
            addAction(JS_PHONE_DIAL)
        }
    }


    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        return false
    }


}
