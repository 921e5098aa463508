/*
 * Lets an H5 page check or request Android runtime permissions by short names. Both actions go
 * through initPermission, which parses an AppPermissionParam, maps each name through
 * mPermissionMap and hands the list to a handler. The check handler replies with the boolean
 * result, while grantPermission prompts the user and replies from the success or fail callback.
 * The name map is filled in onPrepare, so it stays empty until the container prepares the plugin.
 */
package com.alibaba.yihutong.common.h5plugin.permission

import android.Manifest
import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alibaba.yihutong.common.manager.logJsException
import com.alibaba.yihutong.common.manager.parseH5Message
import com.alibaba.yihutong.common.utils.checkPermissions
import com.alibaba.yihutong.common.utils.requestPermissions
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula

/**
 * H5 permission plugins.
 *  checkPermission grantPermission
 */

class AppPermissionJsPlugin : BaseJsPlugin() {
    companion object {
        const val JS_PERMISSION_CHECK = "checkPermission"
        const val JS_PERMISSION_GRANT = "grantPermission"

        @JvmStatic
        fun registerPermissionPlugin() {
            MPNebula.registerH5Plugin(
                AppPermissionJsPlugin::class.java.name,
                "",
                "page",
                arrayOf(JS_PERMISSION_CHECK, JS_PERMISSION_GRANT)
            )
        }
    }

    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        return false
    }

    private fun convertPermissionList(param: List<String>?): MutableList<String?> {
        val permissionList = mutableListOf<String?>()
        // Unknown names become null entries rather than being dropped, so the list length matches
        // the input.
        param?.forEachIndexed { _, s -> permissionList.add(mPermissionMap[s]) }
        return permissionList
    }

    private fun grantPermission(
        activity: Activity?,
        permission: MutableList<String?>,
        context: H5BridgeContext?
    ) {
        if (activity is FragmentActivity) {
            // Storage is removed before prompting, so a grant request never asks for it, though it
            // still counted for the empty-list test in initPermission.
            permission.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            requestPermissions(activity, permission = *permission.filterNotNull().toTypedArray(), fail = {
                callbackToH5(context,
                    H5Response(
                        false,
                        "grant denied"
                    )
                )
            }, success = {
                callbackToH5(context, H5Response(true, "grant success"))
            })
        } else {
            // Only a FragmentActivity can run the prompt, and anything else, including a null
            // activity, fails at once.
            callbackToH5(context, H5Response(false, "grant unknown fail"))
        }
    }

    private fun initPermission(
        event: H5Event,
        context: H5BridgeContext?,
        logic: (Activity?, MutableList<String?>, H5BridgeContext?) -> Unit
    ) {
        val param = parseH5Message(event, context, AppPermissionParam::class.java)
        val activity = context?.activity
        val safePermissionList = convertPermissionList(param?.permissions)
        // The list is empty only when the page sent no permissions. For example, ["foo"] maps to
        // [null], passes this test and reaches the handlers, which drop the null and work on an
        // empty list.
        if (safePermissionList.isEmpty()) {
            logJsException(context, "param invalid", 400)
        } else {
            logic(activity, safePermissionList, context)
        }
    }

    override fun abstractHandleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        when (event.action) {
            JS_PERMISSION_CHECK -> {
                initPermission(event, context) { activity, permission, context ->
                    callbackToH5(context,
                        H5Response(
                            checkPermissions(activity,
                                permission.filterNotNull().toMutableList()
                            ), "check permission"
                        )
                    )
                }
                return true
            }
            JS_PERMISSION_GRANT -> {
                // The bound function matches the handler signature, so a grant request reuses the
                // same parsing and validation as a check.
                initPermission(event, context, ::grantPermission)
                return true
            }
        }
        return false
    }

    private val mPermissionMap = mutableMapOf<String, String>()

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        filter?.addAction(JS_PERMISSION_CHECK)
        filter?.addAction(JS_PERMISSION_GRANT)
        // Keys are the names pages send, and values are the Android permissions they stand for.
        mPermissionMap["storage"] = Manifest.permission.WRITE_EXTERNAL_STORAGE
        mPermissionMap["audio"] = Manifest.permission.RECORD_AUDIO
        mPermissionMap["calendar"] = Manifest.permission.WRITE_CALENDAR
        mPermissionMap["camera"] = Manifest.permission.CAMERA
    }
}
