/*
 * Routes string key-value storage to two backends. Plain entries go straight to the
 * PreferenceCache singleton under their key. The encrypted variants turn the key into a file path
 * under the app parent root directory, then hand writing and reading to the file storage service
 * with SecurityOption.MPAAS. init does no setup beyond a log line.
 */
package com.alibaba.yihutong.common.repository.kv

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.file.PathManager
import com.alibaba.yihutong.common.security.SecurityOption
import com.alibaba.yihutong.common.utils.LogUtils
import com.alibaba.yihutong.common.utils.PreferenceCache

import java.io.File

/**
 * ARouter looks this provider up under the "/common/kv" path.
 */
@Route(path = "/common/kv")
class KVStorageServiceImpl : KVStorageService {

    override fun saveData(key: String, value: String?) {
        PreferenceCache.getInstance().putString(key, value)
    }

    override fun getData(key: String): String? {
        val local = PreferenceCache.getInstance().getString(key)
        return local
    }

    override fun init(context: Context) {
        LogUtils.logVerbose(TAG, "KVStorageServiceImpl init")
    }

    override fun saveEncryptedData(context: Context?, key: String, value: String?) {
        // The key is appended unchanged, so getDecryptedData builds the same path for the same key
        // and reads back the file written here.
        val path =
            PathManager.getAppParentRootDic() + File.separator + key
        ServiceProvider.getFileStorageService()
            .writeFile(context, value, path, SecurityOption.MPAAS)
    }

    override fun getDecryptedData(context: Context?, key: String): String? {
        val path =
            PathManager.getAppParentRootDic() + File.separator + key
        return ServiceProvider.getFileStorageService().readFile(context, path, SecurityOption.MPAAS)
    }

    companion object {
        private const val TAG = "KVStorageServiceImpl"
    }
}
