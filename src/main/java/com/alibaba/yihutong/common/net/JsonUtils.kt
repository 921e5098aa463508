package com.alibaba.yihutong.common.net

import com.alibaba.yihutong.common.net.login.model.ResultContainer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object JsonUtils {
    fun getInstance(): Gson {
        // Creates a fresh Gson on every call; no instance is shared or configured.
        return Gson()
    }

    @JvmStatic
    fun toJsonString(obj: Any?): String {
        // A null object yields an empty string, not the JSON literal null.
        return if (obj == null) {
            ""
        } else getInstance().toJson(obj)
    }

    @JvmStatic
    fun <T> fromJsonObject(reader: String?, clazz: Class<T>): ResultContainer<T>? {
        // Builds the runtime type ResultContainer<clazz> so Gson can fill the generic payload,
        // which a plain Class cannot express.
        val type: Type = ParameterizedTypeImpl(ResultContainer::class.java, arrayOf(clazz))
        return getInstance().fromJson<ResultContainer<T>>(reader, type)
    }

    @JvmStatic
    fun parse2Map(json: String): Map<String, String> {
        return getInstance().fromJson(json, object : TypeToken<Map<String?, String?>?>() {}.type)
    }

    fun toMap(json: String?): Map<String, Any?> {
        return getInstance().fromJson(json, object : TypeToken<Map<String?, Any?>?>() {}.type)
    }

    fun toJsonMap(json: String?): Map<String, String>? {
        return getInstance().fromJson(json, object : TypeToken<Map<String?, String?>?>() {}.type)
    }

    fun <T> fromJson2List(json: String?): List<T>? {
        // T is erased here, so elements come back as Gson's default types, not T.
        return getInstance().fromJson(json, object : TypeToken<List<Any?>?>() {}.type)
    }

    /**
     * 获取json数组对象
     */
    @JvmStatic
    fun <T> fromJsonArray(reader: String?, clazz: Class<T>): ResultContainer<List<T>>? {
        // Nests a list type inside ResultContainer, giving ResultContainer<List<clazz>>.
        val type: Type = ParameterizedTypeImpl(
            ResultContainer::class.java,
            arrayOf(ParameterizedTypeImpl(MutableList::class.java, arrayOf(clazz)))
        )
        return getInstance().fromJson<ResultContainer<List<T>>>(reader, type)
    }
}
