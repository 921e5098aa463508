package com.alibaba.yihutong.common.repository.kv

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider as PredefinedResults

/**
 * Plain values sit in the preference cache, while encrypted ones are stored as files named after
 * the key.
 */
interface KVStorageService : PredefinedResults {

    fun saveData(key: String, value: String?)

    fun getData(key: String): String?

    fun saveEncryptedData(context: Context?, key: String, value: String?)

    fun getDecryptedData(context: Context?, key: String): String?

    override fun init(context: Context)
}
