/*
 * Exposes two JavaScript bridge actions to H5 pages in the Nebula container: one reports whether
 * the shortcut with id "shortcutCompatId" exists, and the other adds it. register() maps both
 * action names to this class, and onPrepare adds the same names to the event filter, so the two
 * lists must stay in step. abstractHandleEvent dispatches on event.action. When adding, it first
 * checks for the shortcut, then either asks the top activity to pin it or, where pinning is
 * unsupported, shows a dialog leading to settings. Exceptions are printed and the event is
 * reported as unhandled.
 */
package com.alibaba.yihutong.common.h5plugin.shortcut

import android.text.TextUtils
import androidx.core.content.pm.ShortcutManagerCompat
import com.alibaba.yihutong.common.BaseActivity
import com.alibaba.yihutong.common.R
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alibaba.yihutong.common.utils.MoGovActivityManager
import com.alibaba.yihutong.common.view.dialog.ConfirmDialog
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula
import com.dratador.shortcut.core.Shortcut
import com.dratador.shortcut.core.ShortcutCore

/**
 * 快捷方式H5插件
 */
class ShortcutPlugin : BaseJsPlugin() {

    /**
     * These strings are the action names that H5 pages pass over the bridge; register() and
     * onPrepare both use them.
     */
    companion object {

        /**
         * 是否已经添加快捷方式
         */
        const val JS_ESXIT = "shortcutEsxit"

        /**
         * 添加快捷方式
         */
        const val JS_ADD = "addShortcut"

        /**
         * 注册应用内的插件
         */
        @JvmStatic
        fun register() {
            val events = arrayOf(JS_ESXIT, JS_ADD)
            MPNebula.registerH5Plugin(ShortcutPlugin::class.java.name, "", "page", events)
        }
    }

    /**
     * Returns true for the two actions handled here, and false for any other action or when
     * anything threw.
     */
    override fun abstractHandleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        try {
            //查询是否有快捷方式
            if (TextUtils.equals(event.action, JS_ESXIT)) {
                // The boolean is sent as the response flag; the message text only explains what
                // true and false mean to the page.
                val shortcutExit =
                    ShortcutCore().isShortcutExit(event.activity, "shortcutCompatId", "")
                callbackToH5(
                    context,
                    H5Response(shortcutExit, "true已添加，false未添加")
                )
                return true
            }
            //添加快捷方式
            if (TextUtils.equals(event.action, JS_ADD)) {
                //判断是否已添加快捷方式
                val shortcutExit =
                    ShortcutCore().isShortcutExit(event.activity, "shortcutCompatId", "")
                //已添加就不再执行添加
                if (shortcutExit) return true
                // Reaching here means the shortcut was not found; when it was found, the action
                // returns true without any callback to H5. The top activity is cast to
                // BaseActivity and given the bridge context to do the pinning.
                if (ShortcutManagerCompat.isRequestPinShortcutSupported(event.activity)) {
                    //使用栈顶activity添加快捷方式
                    val activity = MoGovActivityManager.INSTANCE.getTopActivity()
                    (activity as BaseActivity).addNewDesktopShotCut(context)
                } else {
                    //如果不支持弹出弹窗引导用户到设置打开快捷方式
                    val activity = context?.activity ?: return true
                    // Reached only with a non-null context activity; otherwise the action has
                    // already returned true and shown nothing.
                    val title = activity.getString(R.string.shortcut_title)
                    val content = activity.getString(R.string.shortcut_content)
                    val confirm = activity.getString(R.string.shortcut_confirm)
                    val dialog = ConfirmDialog(activity, title, content, confirm, true)
                    dialog.setConfirmListener(object : ConfirmDialog.ConfirmListener {
                        override fun onConfirm() {
                            // Settings are opened for event.activity, not the activity hosting the
                            // dialog.
                            Shortcut.singleInstance.openSetting(event.activity)
                        }

                        // Cancelling does nothing, and this branch never calls back to H5.
                        override fun onCancel() {
                        }
                    })
                    // With setCancelable(false), back presses and outside taps do not dismiss the
                    // dialog, so it closes only through its buttons.
                    dialog.setCancelable(false)
                    dialog.show()
                }
                // Both the pin branch and the dialog branch report the event as handled.
                return true
            }
        } catch (e: Exception) {
            // Any exception, including a failed cast of the top activity, ends up here and falls
            // through to false.
            e.printStackTrace()
        }
        return false
    }

    /**
     * Interception is declined for every event.
     */
    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        return false
    }

    /**
     * The actions added here must match the events array in register().
     */
    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        filter.addAction(JS_ESXIT)
        filter.addAction(JS_ADD)
    }

    override fun onRelease() {
        super.onRelease()
    }
}
