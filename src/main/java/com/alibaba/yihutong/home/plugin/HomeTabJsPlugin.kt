/*
 * Connects H5 pages to native home-tab hints through two bridge actions. setTabRedDot forwards the
 * parsed TabHintVisibleParam to EventManager, and setAppBadgeCount passes its count to
 * ShortcutBadger. onPrepare adds both actions to the event filter, and registerPlugin lists the
 * same two names to MPNebula, so the two lists must be kept in step.
 */
package com.alibaba.yihutong.home.plugin

import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.manager.EventManager
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alibaba.yihutong.common.manager.logJsException
import com.alibaba.yihutong.common.manager.parseH5Message
import me.leolin.shortcutbadger.ShortcutBadger
import com.alibaba.yihutong.home.model.TabHintVisibleParam
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula

/**
 * @description 首页tab上提示的js
 *  - 红点
 *  - 角标
 */
class HomeTabJsPlugin : BaseJsPlugin() {
    override fun abstractHandleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        val action = event.action
        // The message is parsed before the action is checked, so both actions read the same
        // TabHintVisibleParam type. A null result skips the work, but the event still counts as
        // handled.
        val param = parseH5Message(event, context, TabHintVisibleParam::class.java)
        return when (action) {
            TAB_HINT_VISIBLE_JS -> {
                param?.let {
                    EventManager.send(TabHintVisibleParam::class.java, it)
                }
                true
            }

            APP_BADGE_JS -> {
                param?.let {
                    // A negative count is dropped silently: no callback is sent and no exception
                    // is logged.
                    if (it.count >= 0) {
                        // When ShortcutBadger.applyCount returns false the H5 side gets no success callback; only a JS
                        // exception is logged.
                        if (ShortcutBadger.applyCount(event.activity, it.count)) {
                            callbackToH5(context, H5Response(success = true, data = "set success"))
                        } else {
                            logJsException(context, "platform not support")
                        }
                    }
                }

                // Returns true even when the param is null or the count is negative, so the event
                // is still consumed.
                true
            }

            else -> {
                // Returning false leaves any other action to other handlers.
                false
            }
        }
    }

    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        // Never intercepts an event.
        return false
    }

    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        filter.addAction(TAB_HINT_VISIBLE_JS)
        filter.addAction(APP_BADGE_JS)
    }

    companion object {

        private const val TAB_HINT_VISIBLE_JS = "setTabRedDot"

        private const val APP_BADGE_JS = "setAppBadgeCount"

        @JvmStatic
        fun registerPlugin() {
            // The name array must match the actions added in onPrepare.
            MPNebula.registerH5Plugin(
                HomeTabJsPlugin::class.java.name,
                "",
                "page",
                arrayOf(TAB_HINT_VISIBLE_JS, APP_BADGE_JS)
            )
        }
    }

}
