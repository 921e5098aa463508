/*
 * Converts maps to and from JSON text through one shared Gson instance, so both directions use the
 * same default Gson settings.
 */
package com.alibaba.yihutong.common.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object SerializationUtils {
    private val mGson = Gson()

    fun <K, V> parse2JsonString(map: Map<K, V>?): String? {
        return mGson.toJson(map)
    }

    fun <K, V> parse2Map(json: String?): Map<K, V>? {
        return mGson.fromJson(json, object : TypeToken<Map<K, V>>() {}.type)
    }
}
