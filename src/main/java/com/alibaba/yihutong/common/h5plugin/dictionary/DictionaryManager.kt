/*
 * Caches a dictionary JSON string for H5 pages in memory, backed by SharedPreferences.
 * getDictionary serves the cached value or falls back to getDefault, which loads the last saved
 * copy or a built-in default. updateDictionary fetches a fresh copy by RPC on a background thread,
 * then caches it, persists it when non-empty and reports it through the callback.
 */
package com.alibaba.yihutong.common.h5plugin.dictionary

import android.text.TextUtils
import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager
import com.alibaba.yihutong.common.ResultCallback
import com.alibaba.yihutong.common.net.HttpClient
import com.alibaba.yihutong.common.net.dictionary.request.GetDictionaryRequest
import com.alibaba.yihutong.common.net.login.model.ResultContainer
import com.alibaba.yihutong.common.utils.BackgroundExecutor
import com.alibaba.yihutong.common.utils.SharedPrefsUtil
import com.mpaas.mgs.adapter.api.MPRpc

object DictionaryManager {

    @Volatile //多线程读写可见
    private var dictionary: String? = null

    /**
     * Preference key shared by updateDictionary, which writes the fetched copy, and getDefault,
     * which reads it back.
     */
    private var LAST = "last"

    fun getDictionary(): String? {
        return try {
            // An empty string counts as missing, so after a fetch returns empty data the saved
            // copy is reloaded.
            if (!TextUtils.isEmpty(dictionary)) {
                dictionary
            } else {
                getDefault()
            }
        } catch (e: Exception) {
            // If loading the default throws, the in-memory value is returned, even though it may
            // be null or empty.
            dictionary
        }
    }

    fun setDictionary(dictionary: String?) {
        DictionaryManager.dictionary = dictionary
    }

    fun updateDictionary(callback: ResultCallback<String?>?) {
        // The callback runs on this background thread, not the caller's.
        BackgroundExecutor.getInstance().execute {
            try {
                val dictionaryService = HttpClient.dictionaryService
                //发请求
                val rpcInvokeContext = MPRpc.getRpcInvokeContext(dictionaryService)
                rpcInvokeContext.addRequestHeader(
                    "Accept-Language",
                    LanguageSPManager.getInstance().language //请求头相对应当前语言
                )
                val dictionaryData: ResultContainer<String> =
                    dictionaryService.getDictionaryData(GetDictionaryRequest())
                val success = dictionaryData.success
                // When success is false, the previous dictionary is kept and still handed to the
                // callback.
                if (success) {
                    dictionary = dictionaryData.data//获取字典
                    // Only non-empty data is persisted, so an empty reply does not overwrite the
                    // saved copy. commit writes synchronously.
                    if (!TextUtils.isEmpty(dictionary)) {
                        SharedPrefsUtil.getEditor().putString(LAST, dictionary).commit()
                    }
                }
                callback?.onSuccess(dictionary)
            } catch (ignore: Exception) {
                // Any failure, whether network or parsing, is still reported through onSuccess
                // with the current value, which may be null.
                callback?.onSuccess(dictionary)
            }
        }
    }

    fun getDefault(): String? {
        val logger = ServiceProvider.getLoggerService()!!
        logger.debug("DictionaryManager", "get dictionary from default")
        // Overwrites the in-memory cache, so later getDictionary calls skip preferences while the
        // value is non-empty. The fallback is a JSON object of arrays keyed by root# codes.
        dictionary = SharedPrefsUtil.getPreferences().getString(
            LAST,
            "{\"root#alert-message\":[],\"root#service-result-type\":[],\"root#receive-place\":[],\"root#receive-type\":[],\"root#language\":[],\"root#serviceobject\":[],\"root#certificate-type\":[],\"root#identify-tool-type\":[{\"parentPropertyCode\":\"identify-tool-type\",\"propertyCode\":\"FACIAL\",\"propertyName\":\"面容識別\",\"dicId\":73907,\"levelValue\":2,\"parentId\":73905},{\"parentPropertyCode\":\"identify-tool-type\",\"propertyCode\":\"FACIAL_ADVANCE\",\"propertyName\":\"面容識別及一次性密碼（短訊）\",\"comment\":\"\",\"dicId\":73909,\"levelValue\":2,\"parentId\":73905},{\"parentPropertyCode\":\"identify-tool-type\",\"propertyCode\":\"PASSWORD\",\"propertyName\":\"登入密碼\",\"dicId\":73906,\"levelValue\":2,\"parentId\":73905},{\"parentPropertyCode\":\"identify-tool-type\",\"propertyCode\":\"SOFT_TOKEN\",\"propertyName\":\"安全驗證碼\",\"comment\":\"\",\"dicId\":73908,\"levelValue\":2,\"parentId\":73905}],\"root#app-config\":[{\"parentPropertyCode\":\"app-config\",\"propertyCode\":\"CAR_BIND_URL\",\"propertyName\":\"https://car-binding.example/app/?version=v2\",\"comment\":\"車輛綁定\",\"dicId\":900008470,\"applyComment\":\"車輛綁定\",\"levelValue\":2,\"parentId\":900008468},{\"parentPropertyCode\":\"app-config\",\"propertyCode\":\"CAR_TAX_URL\",\"propertyName\":\"https://car-levy.example/app/?version=v2\",\"comment\":\"行車稅\",\"dicId\":900008469,\"applyComment\":\"行車稅\",\"levelValue\":2,\"parentId\":900008468}],\"root#receive-msg-way\":[]}"

        )
        return dictionary
    }
}
