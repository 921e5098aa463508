/*
 * Resolves the app's storage directories as absolute path strings from the context held by
 * AppContextHolder. Most getters read one context directory directly. getUserDir, and the methods
 * built on it, add the logged-in user's euid as a subfolder so each account gets its own area, and
 * fall back to the shared folder when nobody is logged in or the euid is empty. getTargetDir and
 * getPrivateDestPath choose among these directories by flags.
 */
package com.alibaba.yihutong.common.file

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.alibaba.yihutong.common.AppContextHolder
import com.alibaba.yihutong.common.net.login.model.LoginResultData
import app.filetransfer.UserCenterManager
import java.io.File

object PathManager {
    @JvmStatic
    val PUBLIC_DOWNLOAD_DIR: String? = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath

    /**
     * Computed once on first read, so AppContextHolder must already hold a context by then.
     */
    @JvmStatic
    val loginResultPath: String by lazy {
        "${AppContextHolder.get().filesDir}${FileConstant.PATH_LOGIN_RESULT}"
    }


    /**
     * 应用根目录：  /storage/emulated/0/Android/data/com.alibaba.yihutong.dev/files/
     */
    @JvmStatic
    fun getAppPublicDir(): String {
        var rootDic = AppContextHolder.get().getExternalFilesDir(null)?.absolutePath
        return rootDic.toString()
    }

    /**
     * 对外开放的缓存目录
     */
    @JvmStatic
    fun getAppPublicCacheDir(): String? {
        return AppContextHolder.get().externalCacheDir?.absolutePath
    }
    /**
     * 仅app管理的缓存目录
     */
    @JvmStatic
    fun getAppPrivateCacheDir(): String? {
        return AppContextHolder.get().cacheDir?.absolutePath
    }

    /**
     * 仅app管理的文件目录
     */
    @JvmStatic
    fun getAppPrivateFileDir(): String? {
        return AppContextHolder.get().filesDir?.absolutePath
    }

    /**
     * 根据参数获取文件目录
     * isPublic: 要访问的目录是公开/私密
     * isTemp: 是否为缓存目录
     * userRelated: 是否按当前用户区分目录
     */
    @JvmStatic
    fun getTargetDir(isPublic: Boolean, isTemp: Boolean, userRelated: Boolean? = false): String? {
        // A null userRelated counts as false, and public non-temp always returns the shared
        // external files dir, ignoring userRelated. Example: private, temp, userRelated true with
        // euid "u1" gives the cache dir plus "/u1".
        return when {
            isPublic && isTemp -> {
                if (userRelated == true) {
                    // If the base directory is null, the result is null rather than a user path.
                    getAppPublicCacheDir()?.let { getUserDir(it) }
                } else {
                    getAppPublicCacheDir()
                }
            }
            isPublic && !isTemp -> {
                getAppPublicDir()
            }
            !isPublic && isTemp -> {
                if (userRelated == true) {
                    getAppPrivateCacheDir()?.let { getUserDir(it) }
                } else {
                    getAppPrivateCacheDir()
                }
            }
            else -> {
                if (userRelated == true) {
                    getAppPrivateFileDir()?.let {getUserDir(it) }
                } else {
                    getAppPrivateFileDir()
                }
            }
        }
    }

    /**
     * 应用根目录：  /data/user/0/com.alibaba.yihutong.dev/files/
     */
    fun getAppRootDir(): String {
        var rootDic = ""
        // Applies the same euid rule as getUserDir, with filesDir as the base.
        rootDic = if (UserCenterManager.getInstance().isLoggedIn) {
            val user: LoginResultData? = UserCenterManager.getInstance().cachedUser
            val euid = user?.euid
            if (TextUtils.isEmpty(euid)) {
                "${AppContextHolder.get().filesDir}"
            } else {
                "${AppContextHolder.get().filesDir}${File.separator}$euid"
            }
        } else {
            "${AppContextHolder.get().filesDir}"
        }
        return rootDic
    }

    fun getDownloadDirs(): List<String> {
        // The order is shared external files dir, then per-user files dir, then per-user cache
        // dir.
        return arrayListOf(getAppPublicDir(),getPrivateDestPath(false),getPrivateDestPath(true))
    }

    fun getUserDir(path: String):String {
        var rootDic = ""
        // Both the login state and the cached user's euid are read on every call, so the result
        // changes after login or logout.
        rootDic = if (UserCenterManager.getInstance().isLoggedIn) {
            val user: LoginResultData? = UserCenterManager.getInstance().cachedUser
            val euid = user?.euid
            if (TextUtils.isEmpty(euid)) {
                path
            } else {
                "${path}${File.separator}$euid"
            }
        } else {
            path
        }
        return rootDic
    }

    /**
     * 应用缓存目录   /data/user/0/com.alibaba.yihutong.dev/cache/
     */
    @JvmStatic
    fun getAppCacheDir(): String {
        // Per-user subfolder of the private cache dir.
        return getUserDir(AppContextHolder.get().cacheDir.toString())
    }

    /**
     * 外部文件目录下的 crashLog 目录
     */
    @JvmStatic
    fun Context.getCrashDir(): String {
        // Member extension on Context: Kotlin callers need PathManager in scope and a Context
        // receiver.
        return getExternalFilesDir("crashLog")?.absolutePath.toString()
    }
    /**
     * 外部文件目录下的 audio 目录
     */
    @JvmStatic
    fun Context.getAudioDir(): String {
        val externalFilesDir = getExternalFilesDir("audio")
        return externalFilesDir?.absolutePath.toString()
    }

    /**
     * 获取应用root目录
     */
    @JvmStatic
    fun getAppParentRootDic(): String {
        return AppContextHolder.get().filesDir.toString()
    }

    /**
     * 获取应用的root 设计缓存 目录
     */
    @JvmStatic
    fun getAppRootCacheDic(): String {
        return AppContextHolder.get().cacheDir.toString()
    }

    @JvmStatic
    fun getAppRootParentDir(): String? {
        // Parent of filesDir, which is the app's data directory; null if filesDir has no parent.
        return AppContextHolder.get().filesDir.parentFile?.toString()
    }

    fun getAppDownloadDir(): String {
        return AppContextHolder.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath.toString()
    }

    @JvmStatic
    fun getPrivateDestPath(isTemp: Boolean): String {
        // Temp paths go to the per-user cache dir, and all others to the per-user files dir.
        return if (isTemp) getAppCacheDir() else getAppRootDir()
    }
}
