/*
 * Keeps an in-memory list of the files in the app's webResource cache directory and matches URLs
 * to them by file name. init() must run first, as MapResProvider.register does, to set the path
 * and fill the list; lookups before that see an empty list. sFileMap is wrapped as a synchronized
 * list.
 */
package com.alibaba.yihutong.common.web.cache

import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.file.PathManager

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ResourceCache {
    const val TAG = "ResourceCache"
    private var sCachedThreadExecutor: ExecutorService = Executors.newCachedThreadPool()
    private var sSavePath: String? = null
    private val sFileMap: MutableList<File> = Collections.synchronizedList(ArrayList<File>())

    /**
     * Linear scan that compares each cached file name with the URL's derived name.
     */
    fun contains(url: String): Boolean {
        sFileMap.forEach {
            if (it.name == urlToFileName(url)) {
                return true
            }
        }
        return false
    }

    /**
     * 载入本地缓存资源
     */
    fun getResource(url: String): InputStream? {
        try {
            sFileMap.forEach {
                val uri = urlToFileName(url)
                if (it.name == uri) {
                    // A file removed since init raises FileNotFoundException, which is caught so
                    // the method returns null.
                    return FileInputStream(it)
                }
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 加载本地资源文件缓存
     */
    fun init() {
        // No separator is inserted between the root cache directory and webResource.
        sSavePath = "${PathManager.getAppRootCacheDic()}webResource"
        val file = File(sSavePath!!)
        if (!file.exists()) {
            file.mkdirs()
        }
        val files = file.listFiles()
        files.forEach {
            sFileMap.add(it)
            ServiceProvider.getLoggerService()?.debug(TAG, "put file: ${it.name}")
        }
    }

    fun urlToFileName(url: String): String {
        return url.replace("https://", "").replace("http://", "").replace("/", "_")
    }

    fun download(url: String) {
        sCachedThreadExecutor.execute {
        }
    }
}
