/*
 * Answers the H5 dictionary action with the dictionary string held by DictionaryManager.
 * registerDictionaryPlugin registers the plugin for page scope, and onPrepare adds the same action
 * to the event filter.
 */
package com.alibaba.yihutong.common.h5plugin.dictionary

import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula

class DictionaryJsPlugin : BaseJsPlugin() {

    override fun abstractHandleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        val action = event.action
        when (action) {
            JS_DICTIONARY -> {
                val dictionary = DictionaryManager.getDictionary()
                // Success is true only for a non-null, non-empty string. The string itself is
                // returned as data either way.
                val h5Response = H5Response(
                    dictionary != null && dictionary.isNotEmpty(),
                    "",
                    dictionary
                )

                callbackToH5(context, h5Response)
            }

        }
        // Returns false whether or not the action matched.
        return false
    }

    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        return false
    }

    override fun onPrepare(h5EventFilter: H5EventFilter?) {
        super.onPrepare(h5EventFilter)
        if (h5EventFilter != null) {
            h5EventFilter.addAction(JS_DICTIONARY)
        }
    }

    companion object {
        const val JS_DICTIONARY = "dictionary"

        /**
         * JvmStatic exposes this as a static method to Java callers.
         */
        @JvmStatic
        fun registerDictionaryPlugin() {
            MPNebula.registerH5Plugin(
                DictionaryJsPlugin::class.java.name,
                "",
                "page",
                arrayOf(JS_DICTIONARY)
            )
        }
    }
}
