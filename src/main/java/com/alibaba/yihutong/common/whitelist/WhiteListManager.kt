/*
 * Decides which hosts, URLs, page titles and JavaScript bridge names are allowed, and supplies
 * page paths, by reading JSON from bundled assets (readAssetText) and remote values (getConfig)
 * through ServiceProvider's config service. Depending on the lookup, a non-empty remote value
 * either replaces the asset text outright or is merged into it. Nothing is cached here: every call
 * reads and parses its sources again, so remote changes show up on the next call. Separately, the
 * RPC fetchers run on BackgroundExecutor and hand their data to a Consumer only on a successful,
 * non-empty reply. The public whiteAble flag is the only state that changes results, and only for
 * getRegularPath.
 */
package com.alibaba.yihutong.common.whitelist

import android.net.Uri
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.yihutong.common.AppContextHolder
import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.h5plugin.H5PermissionHelper
import com.alibaba.yihutong.common.model.HideTitle
import com.alibaba.yihutong.common.model.Profile
import com.alibaba.yihutong.common.net.CommonInterceptor
import com.alibaba.yihutong.common.net.JsonUtils
import com.alibaba.yihutong.common.net.UserCenterClient
import com.alibaba.yihutong.common.net.WhiteListClient
import com.alibaba.yihutong.common.net.white.WhiteResponse
import com.alibaba.yihutong.common.repository.kv.KVStorageService
import com.alibaba.yihutong.common.utils.AuthTokenManager
import com.alibaba.yihutong.common.utils.BackgroundExecutor
import com.alibaba.yihutong.common.utils.ServiceLocator
import com.alibaba.yihutong.common.utils.SharedPrefsUtil
import com.alibaba.yihutong.common.utils.getUrlHost
import com.alibaba.yihutong.common.h5plugin.H5CollectionPlugin
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.framework.service.annotation.OperationType
import com.alipay.mobile.framework.service.common.RpcService

import io.reactivex.rxjava3.functions.Consumer

import app.filetransfer.UserCenterManager

/**
 * 白名单管理工具: 用于判定url、Js是否合法
 */
object WhiteListManager {
    /**
     * Asset file names read through readAssetText. Each pairs with a remote config key, passed
     * where the file is read, that overrides it when non-empty.
     */
    private const val HELP_PAGE_FILE_NAME = "help_page_path.json"
    private const val ENTITY_HELP_PAGE_FILE_NAME = "entity_help_page_path.json"
    private const val PROFILE_FILE_NAME = "profile_path.json"
    private const val HIDE_TITLE_FILE_NAME = "hide_title.json"
    private const val REGISTER_PAGE_FILE_NAME = "register_page_path.json"
    private const val RESET_PAGE_FILE_NAME = "reset_page_path.json"

    /** 白名单相关信息存储文件 */
    const val WEB_PAGE_FILE_NAME = "web_page_path.json"
    /**
     * Public and mutable. When true, getRegularPath returns an empty list without reading the
     * cache or the asset.
     */
    var whiteAble = false
    /**
     * These lists are val references to mutable ArrayLists, so any caller can add or remove names
     * at runtime.
     */
    val whiteJsLog: ArrayList<String> =
        arrayListOf("getToken", "isLogin", "isValidSignature", "saveData")
    val whiteJsClz: ArrayList<String> =
        arrayListOf(H5CollectionPlugin::class.java.name)
    val onlyForMogovJs = arrayListOf(
        "facialDetect",
        "getToken",
        "login",
        "isLogin",
        "clearToken",
        "getMelvaVo",
        "requestIdentity")
    /**
     * Bridge names are stored exactly as written. Any lookup against this list is a literal string
     * comparison.
     */
    val publicJs: ArrayList<String> = arrayListOf("getCurrentLanaguage",
            "postMessage",
            "checkMelvaVo",
            "hasVerifyMobile",
            "verifyMobile",
            "getPhoneProfile",
            "setBrightness",
            "resetBrightness",
            "getAppInfo",
            "closePage",
            "scanCode",
            "toPay",
            "needShowTitleBar",
            "setTitle",
            "popWindow",
            "alert",
            "setTitleColor",
            "showOptionMenu",
            "hideOptionMenu",
            "setOptionMenu",
            "setTitleVisible",
            "requstH5ToolbarBack",
            "initialize",
            "isValidSignature",
            "setShadowVisible",
            "setTabRedDot")

    /**
     * Runs entirely on the background executor and returns at once. The Consumer is called on that
     * background thread. It is called only when the reply is non-null, marked success, and carries
     * non-empty data. On any other reply, or on an exception, the caller gets no callback at all.
     */
    fun getInputList(action: Consumer<String>) {
        BackgroundExecutor.getExecutor().execute {
            try {
                // 1. RPC SERVICE
                val rpcService = LauncherApplicationAgent.getInstance().microApplicationContext.findServiceByInterface(
                        RpcService::class.java.name)
                as RpcService
                // Reading the inputList property on the proxy is what sends the request. Unlike
                // getWhiteList, no interceptor is registered here.
                val rpcService1 = rpcService.getRpcProxy(WhiteListClient::class.java)
                // 2. REQUEST
                val resultContainer = rpcService1.inputList
                if (resultContainer != null && resultContainer.success && resultContainer.data.isNotEmpty()) {
                    action.accept(resultContainer.data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same flow as getInputList, but it reads the proxy's loginList. Callback and failure rules
     * are identical.
     */
    fun getLoginList(action: Consumer<String>) {
        BackgroundExecutor.getExecutor().execute {
            try {
                // 1. RPC SERVICE
                val rpcService = LauncherApplicationAgent.getInstance().microApplicationContext.findServiceByInterface(
                        RpcService::class.java.name)
                as RpcService
                val rpcService1 = rpcService.getRpcProxy(WhiteListClient::class.java)
                // 2. REQUEST
                val resultContainer = rpcService1.loginList
                if (resultContainer != null && resultContainer.success && resultContainer.data.isNotEmpty()) {
                    action.accept(resultContainer.data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same flow as getInputList, except a CommonInterceptor is registered before the proxy is
     * obtained.
     */
    fun getWhiteList(action: Consumer<String>) {
        BackgroundExecutor.getExecutor().execute {
            try {
                // 1. RPC SERVICE
                val rpcService = LauncherApplicationAgent.getInstance().microApplicationContext.findServiceByInterface(
                        RpcService::class.java.name)
                as RpcService
                // This runs on every call, before getRpcProxy and the request. Each invocation
                // registers a new CommonInterceptor instance for OperationType.
                rpcService.addRpcInterceptor(OperationType::class.java, CommonInterceptor())
                val rpcService1 = rpcService.getRpcProxy(WhiteListClient::class.java)
                // 2. REQUEST
                val resultContainer = rpcService1.whiteList
                if (resultContainer != null && resultContainer.success && resultContainer.data.isNotEmpty()) {
                    action.accept(resultContainer.data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Call user center interface to get face config
     */
    fun requestFaceConfig() {
        // Skips everything when the user is not logged in, so both face caches keep their previous
        // values in that case.
        BackgroundExecutor.getExecutor().execute {
            try {
                if (!UserCenterManager.getInstance().isLoggedIn) return@execute
                // 1. RPC SERVICE
                val rpcService = LauncherApplicationAgent.getInstance().microApplicationContext.findServiceByInterface(
                        RpcService::class.java.name)
                as RpcService
                val rpcService1 = rpcService.getRpcProxy(UserCenterClient::class.java)
                // 2. REQUEST
                val resultContainer = rpcService1.faceConfig()
                // Both keys are blanked only after faceConfig() has returned, so an exception from
                // the request leaves the old values in place. Blanking first means an entry
                // missing from the reply does not leave a stale value. For example, a reply with
                // only a "time" entry leaves Face_Montion_Cache as "".
                ServiceLocator.getService(KVStorageService::class.java).saveData("Face_Time_Cache", "")
                ServiceLocator.getService(KVStorageService::class.java).saveData("Face_Montion_Cache", "")
                // A null data list leaves both keys blank. Entries with any other effect are
                // ignored. If an effect appears twice, the later entry's value wins.
                resultContainer.data?.forEach {
                    when {
                        "time" == it.effect -> {
                            // save face gap to KVStorage
                            ServiceLocator.getService(KVStorageService::class.java).saveData("Face_Time_Cache", it.value)
                        }
                        "action" == it.effect -> {
                            // save face active to KVStorage
                            ServiceLocator.getService(KVStorageService::class.java).saveData("Face_Montion_Cache", it.value)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 获取白名单配置
    private fun getH5TitleFilterListRemoteConfig(): String? {
        // Remote config keys. Each getter returns null when the config service is unavailable.
        return ServiceProvider.getConfigService()?.getConfig("Global_WebView_Title_InterceptList")
    }

    private fun getWebViewBackHostListRemoteConfig(): String? {
        return ServiceProvider.getConfigService()?.getConfig("Global_WebView_Back_WhiteList")
    }

    private fun getAuthHostListRemoteConfig(): String? {
        return ServiceProvider.getConfigService()?.getConfig("Global_Url_Header_WhiteList")
    }

    private fun getNewAuthHostListRemoteConfig(): String? {
        return ServiceProvider.getConfigService()?.getConfig("Global_Url_Header_AUTH")
    }

    private fun getRemoteUrlListRemoteConfig(): String? {
        return ServiceProvider.getConfigService()?.getConfig("Remote_Url_Path")
    }

    /**
     * 判断 baseUrl 是否被包含在accountType中
     */
    private fun isUrlHostInAccountTypes(
        url: String?,
        localConfigJson: String?,
        remoteConfigJson: String?
    ): Boolean {
        // Not wrapped in try, so malformed JSON from either source throws out to
        // isUrlHostInAuthAccountType. The merge below mutates only this freshly parsed object, so
        // nothing carries over between calls.
        val localConfig = JSON.parseObject(localConfigJson, UrlHeaderWhiteList::class.java)
        if (TextUtils.isEmpty(remoteConfigJson).not()) {
            // remote Config not empty
            val remoteConfig = JSON.parseObject(remoteConfigJson, UrlHeaderWhiteList::class.java)
            if (remoteConfig != null) {
                // remote Config parsed
                remoteConfig.accountType?.forEach {
                    // Remote entries are appended to the parsed asset list in place, so the match
                    // below covers the union of both. A null asset parse or list skips the merge,
                    // and the method then returns false.
                    if (localConfig?.accountType?.any { baseurl -> baseurl == it } == false) {
                        // 本地不包含这个baseurl, 则将远程的也加进去
                        localConfig?.accountType?.add(it)
                    }
                }
            }
        }
        // A match needs exact, case-sensitive equality: either the host from getUrlHost equals an
        // entry, or the whole url string equals it. No prefix or suffix matching is done.
        localConfig?.accountType?.forEach {
            // 解析操作全部成功, 判断 baseUrl 是否被包含在白名单中
            if ((getUrlHost(url)?.equals(it) == true) || url.equals(it)) {
                return true
            }
        }
        // 白名单中找不到匹配的内容
        return false

    }

    /**
     * 判断 baseUrl 是否被包含在whiteList中
     */
    private fun isUrlHostInWhiteList(
        url: String?,
        localConfigJson: String?,
        remoteConfigJson: String?
    ): Boolean {
        // Any exception while parsing, merging or matching is printed and swallowed. Malformed
        // JSON in either source therefore makes the check return false instead of failing the
        // caller.
        try {
            val localConfig = JSON.parseObject(localConfigJson, UrlHeaderWhiteList::class.java)
            if (TextUtils.isEmpty(remoteConfigJson).not()) {
                // remote Config not empty
                val remoteConfig = JSON.parseObject(remoteConfigJson, UrlHeaderWhiteList::class.java)
                if (remoteConfig != null) {
                    // Only remote entries not already in the local list are appended, so the
                    // merged list has no duplicates coming from the remote side. The change lives
                    // only in this call's parsed object.
                    remoteConfig.authorization.forEach {
                        if (localConfig.authorization.any { baseurl -> baseurl == it }.not()) {
                            // 本地不包含这个baseurl, 则将远程的也加进去
                            localConfig.authorization.add(it)
                        }
                    }
                }
            }
            // The match rule is the same as isUrlHostInAccountTypes: exact host or exact whole-url
            // equality against authorization entries.
            if (localConfig != null) {
                // 解析操作全部成功, 判断 baseUrl 是否被包含在白名单中
                localConfig.authorization.forEach {
                    if ((getUrlHost(url)?.equals(it) == true) || url.equals(it)) {
                        return true
                    }
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false

    }

    private fun isUrlInBlack(
        url: String?,
        remoteConfigJson: String?
    ): Boolean {
        try {
            if (TextUtils.isEmpty(remoteConfigJson).not()) {
                // remote Config not empty
                val remoteConfig =
                    JSON.parseObject(remoteConfigJson, UrlHeaderBlackList::class.java)
                if (remoteConfig != null) {
                    // 解析操作全部成功, 判断 url 是否以黑名单里的内容开头
                    remoteConfig.blacks.forEach {
                        if (url?.startsWith(it) == true) {
                            return true
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    /**
     * 获取本地配置白名单
     */
    private fun getAuthHostListLocalConfig(): String? {
        // Asset-side counterparts to the remote getters above. Each returns null when the config
        // service is unavailable.
        return ServiceProvider.getConfigService()?.readAssetText("url_header_whiteList.json")
    }

    /**
     * 获取本地配置白名单
     */
    private fun getH5TitleFilterListLocalConfig(): String? {
        return ServiceProvider.getConfigService()?.readAssetText("title_filter_whitelist.json")
    }

    /**
     * 获取本地配置白名单
     */
    private fun getWebViewBackHostListLocalConfig(): String? {
        return ServiceProvider.getConfigService()?.readAssetText("webview_back_whiteList.json")
    }

    /**
     * 获取本地配置白名单
     */
    private fun getNewAuthHostListLocalConfig(): String? {
        return ServiceProvider.getConfigService()?.readAssetText("url_header_auth.json")
    }

    private fun getRemoteUrlListLocalConfig(): String? {
        return ServiceProvider.getConfigService()?.readAssetText("remote_url.json")
    }

    private fun isInWhiteList(
        value: String?,
        configJson: String?
    ): Boolean {
        // Reads a single source with no merge. A null value never matches. Not wrapped in try, so
        // a parse failure reaches isTitleInWhiteList.
        val localConfig = JSON.parseObject(configJson, UrlHeaderWhiteList::class.java)
        localConfig?.authorization?.forEach {
            // 解析操作全部成功, 判断 value 是否被包含在白名单中
            if (value?.let { value -> value == it } == true) {
                return true
            }
        }
        return false
    }
    /**
     * 检查url 是否合法
     */
    fun checkWebPermission(url: String): Boolean {
        // URLs with no host part, such as a relative path, are rejected before H5PermissionHelper
        // is consulted.
        val host = Uri.parse(url).host
        if (TextUtils.isEmpty(host)) return false
        return H5PermissionHelper.checkHostValid(host)
    }

    /**
     * 检查host是否在白名单列表
     */
    fun checkAppHostWhiteList(host: String?): Boolean {
        // Both helper checks are always evaluated, because neither is short-circuited. The host
        // passes if either accepts it. The == true comparison treats a null success as a failure.
        val whiteChecked: Boolean = H5PermissionHelper.checkHostValid(host)
        val checkResult = H5PermissionHelper.checkSignatureHostValidData(host)
        var valid: Boolean = checkResult.success == true
        return whiteChecked || valid
    }

    /**
     * 判断标题是否在本地或远程白名单中
     */
    fun isTitleInWhiteList(
        title: String?
    ): Boolean {
        val localConfigJson = getH5TitleFilterListLocalConfig()
        val remoteConfigJson = getH5TitleFilterListRemoteConfig()
        // Both sources are read before checking. The title is accepted if either the asset list or
        // the remote list contains it, with no merge needed.
        return isInWhiteList(title, localConfigJson) || isInWhiteList(title, remoteConfigJson)
    }

    /**
     * 判断 url 是否被包含在黑名单中
     * 返回true 则在黑名单中
     */
    fun isUrlHostInWebBackBlackList(
        url: String?
    ): Boolean {
        // Only the remote value is consulted here; no asset file backs the blacklist.
        val remoteConfigJson = getWebViewBackHostListRemoteConfig()
        return isUrlInBlack(url, remoteConfigJson)
    }

    /**
     * 判断 url 是否被包含在白名单中
     */
    fun isUrlHostInWebBackWhiteList(
        url: String?
    ): Boolean {
        val localConfigJson = getWebViewBackHostListLocalConfig()
        val remoteConfigJson = getWebViewBackHostListRemoteConfig()

        // This reads the same remote key as isUrlHostInWebBackBlackList. One JSON value is parsed
        // here as UrlHeaderWhiteList (authorization) and there as UrlHeaderBlackList (blacks).
        return isUrlHostInWhiteList(url, localConfigJson, remoteConfigJson)
    }

    /**
     * 判断 baseUrl 是否被包含在白名单中
     */
    fun isUrlHostInAuthAccountType(
        url: String?
    ): Boolean {
        // Uses the same asset and remote sources as isUrlHostInAuthWhiteList, but matches the
        // accountType list instead of authorization.
        val localConfigJson = getAuthHostListLocalConfig()
        val remoteConfigJson = getAuthHostListRemoteConfig()
        return isUrlHostInAccountTypes(url, localConfigJson, remoteConfigJson)
    }

    /**
     * 判断 baseUrl 是否被包含在白名单中
     */
    fun isUrlHostInAuthWhiteList(
        url: String?
    ): Boolean {
        val localConfigJson = getAuthHostListLocalConfig()
        val remoteConfigJson = getAuthHostListRemoteConfig()
        return isUrlHostInWhiteList(url, localConfigJson, remoteConfigJson)
    }

    /**
     * 判断 baseUrl 是否被包含在白名单中
     */
    fun isUrlHostInNewAuthWhiteList(
        url: String?
    ): Boolean {
        // Same matching as isUrlHostInAuthWhiteList, but reads url_header_auth.json and
        // Global_Url_Header_AUTH.
        val localConfigJson = getNewAuthHostListLocalConfig()
        val remoteConfigJson = getNewAuthHostListRemoteConfig()
        return isUrlHostInWhiteList(url, localConfigJson, remoteConfigJson)
    }

    fun getRegularPath(): List<String> {
        try {
            // Checked first, so setting whiteAble disables this list entirely. The cache and asset
            // lookups below run only when it is false.
            if (whiteAble) {
                return ArrayList()
            }
            var whiteListFileTxt: String? = ServiceProvider.getConfigService()
                ?.readAssetText(
                WEB_PAGE_FILE_NAME)
            // A non-empty White_List_Cache replaces the asset text as a whole rather than being
            // merged. The asset is still read even when the cache wins. A null or empty list, a
            // parse failure or any exception all give an empty ArrayList.
            val cacheText = AuthTokenManager.getInstance(AppContextHolder.getContext())
                .getString("White_List_Cache")
            //如果存在缓存 直接返回缓存，不存在则返回默认配置
            val whiteList = JSON.parseObject(
                if (TextUtils.isEmpty(cacheText).not()) cacheText else whiteListFileTxt,
                WhiteResponse::class.java)
            if (whiteList != null && whiteList.oneAccountRegularList.isNullOrEmpty().not()) {
                return whiteList.oneAccountRegularList
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ArrayList()
    }

    /**
     * Same source choice as getRegularPath, but it returns oneAccountList and ignores whiteAble.
     */
    fun getWebPath(): List<String> {
        try {
            var whiteListFileTxt: String? = ServiceProvider.getConfigService()
                ?.readAssetText(
                WEB_PAGE_FILE_NAME)
            val cacheText = AuthTokenManager.getInstance(AppContextHolder.getContext())
                .getString("White_List_Cache")
            //如果存在缓存 直接返回缓存，不存在则返回默认配置
            val whiteList = JSON.parseObject(
                if (TextUtils.isEmpty(cacheText).not()) cacheText else whiteListFileTxt,
                WhiteResponse::class.java)
            if (whiteList != null && whiteList.oneAccountList.isNullOrEmpty().not()) {
                return whiteList.oneAccountList
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ArrayList()
    }

    /**
     * 获取特权应用白名单Js文件
     */
    private fun getJSPermissionListRemoteConfig(): String? {
        return ServiceProvider.getConfigService()?.getConfig("JS_Permission_List")
    }

    private fun getJSPermissionListLocalConfig(): String? {
        return ServiceProvider.getConfigService()?.readAssetText("js_permission.json")

    }

    /**
     * A non-empty JS_Permission_List replaces js_permission.json completely. A field absent from
     * the remote JSON therefore yields null even if the asset defines it. Not wrapped in try, so
     * parse errors reach the caller. The next three getters use the same selection and differ only
     * in the field they return.
     */
    fun getGrantAuthJs(): List<String>? {
        return getJSPermissionListLocalConfig().let { it1 ->
            getJSPermissionListRemoteConfig().let { it2 ->
                if (!TextUtils.isEmpty(it2)) {
                    JSON.parseObject(it2, JsPermission::class.java)
                } else {
                    it1?.let { json -> JSON.parseObject(json, JsPermission::class.java) }
                }
            }?.grantAuthorizationJs
        }
    }

    /**
     * Same source selection as getGrantAuthJs; it returns whiteListJs.
     */
    fun getWhiteListJs(): List<String>? {
        return getJSPermissionListLocalConfig().let { it1 ->
            getJSPermissionListRemoteConfig().let { it2 ->
                if (!TextUtils.isEmpty(it2)) {
                    JSON.parseObject(it2, JsPermission::class.java)
                } else {
                    it1?.let { json -> JSON.parseObject(json, JsPermission::class.java) }
                }
            }?.whiteListJs
        }
    }

    /**
     * Same source selection as getGrantAuthJs; it returns publicJs from the config, not the
     * hard-coded publicJs list above.
     */
    fun getPublicJSList(): List<String>? {
        return getJSPermissionListLocalConfig().let { it1 ->
            getJSPermissionListRemoteConfig().let { it2 ->
                if (!TextUtils.isEmpty(it2)) {
                    JSON.parseObject(it2, JsPermission::class.java)
                } else {
                    it1?.let { json -> JSON.parseObject(json, JsPermission::class.java) }
                }
            }?.publicJs
        }
    }

    /**
     * Same source selection as getGrantAuthJs; it returns the exceptionJs map.
     */
    fun getExceptionJS(): Map<String, List<String>>? {
        return getJSPermissionListLocalConfig().let { it1 ->
            getJSPermissionListRemoteConfig().let { it2 ->
                if (!TextUtils.isEmpty(it2)) {
                    JSON.parseObject(it2, JsPermission::class.java)
                } else {
                    it1?.let { json -> JSON.parseObject(json, JsPermission::class.java) }
                }
            }?.exceptionJs
        }
    }

    /**
     * Help page path, with language.
     */
    fun getHelpPath(language: String): String? {
        // A one-argument call resolves to this overload rather than the defaulted one below. Both
        // give the same non-entity help path.
        return getLanguageUrlPath(HELP_PAGE_FILE_NAME, "Help_Page_Path", language)
    }

    /**
     * Help page path, with language.
     */
    fun getHelpPath(language: String, entity: Boolean? = false): String? {
        // Both null and false select the regular help page. Only an explicit true selects the
        // entity files.
        return if (entity == true) {
            getLanguageUrlPath(ENTITY_HELP_PAGE_FILE_NAME, "Entity_Help_Page_Path", language)
        } else {
            getLanguageUrlPath(HELP_PAGE_FILE_NAME, "Help_Page_Path", language)
        }
    }

    /**
     * Register page path, with language.
     */
    fun getRegisterPath(language: String): String? {
        return getLanguageUrlPath(REGISTER_PAGE_FILE_NAME, "Register_Page_Path", language)
    }

    /**
     * Reset password page path, with language.
     */
    fun getResetPath(language: String): String? {
        return getLanguageUrlPath(RESET_PAGE_FILE_NAME, "Reset_Password_Path", language)
    }

    /**
     * 获取需要隐藏标题的路径
     */
    fun getHideTitlePath(): List<String> {
        // A non-empty remote Hide_Title replaces the asset text. A null parse result or an empty
        // paths list gives an empty ArrayList, and so does any exception.
        try {
            var hideTitleStr: String? = ServiceProvider.getConfigService()
                ?.readAssetText(
                HIDE_TITLE_FILE_NAME)
            val remoteHideTitleStr = ServiceProvider.getConfigService()
                ?.getConfig("Hide_Title")
            if (TextUtils.isEmpty(remoteHideTitleStr).not()) {
                // remote Hide_Title config not empty
                hideTitleStr = remoteHideTitleStr
            }
            val hideTitle = JSON.parseObject(hideTitleStr, HideTitle::class.java)
            if (hideTitle?.paths.isNullOrEmpty().not()) {
                return hideTitle.paths
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ArrayList()
    }

    /**
     * Source priority is: the remote Profile_Path config, then the Profile_Path entry in
     * SharedPrefsUtil, then profile_path.json. The first non-empty one wins with no merge. Any
     * exception, including one from a null parse result, returns an empty ArrayList.
     */
    fun getProfilePath(): List<String> {
        return try {
            var profileFileTxt: String? = ServiceProvider.getConfigService()
                ?.readAssetText(
                PROFILE_FILE_NAME)
            val remoteProfilePathStr = ServiceProvider.getConfigService()
                ?.getConfig("Profile_Path")
            if (TextUtils.isEmpty(remoteProfilePathStr).not()) {
                profileFileTxt = remoteProfilePathStr
            } else if (TextUtils.isEmpty(SharedPrefsUtil.getString(AppContextHolder.getContext(),
                            "Profile_Path")).not()) {
                profileFileTxt = SharedPrefsUtil.getString(AppContextHolder.getContext(),
                        "Profile_Path")
            }
            val profile = JSON.parseObject(profileFileTxt, Profile::class.java)
            profile.profiles
        } catch (e: Exception) {
            e.printStackTrace()
            ArrayList()
        }
    }

    /**
     * Asset entries are written first and remote entries second, so remote values overwrite
     * matching keys. For example, local {"a":"x","b":"y"} and remote {"b":"z"} give {a=x, b=z}. A
     * source that yields a null map is skipped, and every value is stored via toString().
     */
    fun getUrlConfigMap(): Map<String, String> {
        val localConfig = getRemoteUrlListLocalConfig()
        val remoteConfig = getRemoteUrlListRemoteConfig()

        val map = mutableMapOf<String, String>()
        JsonUtils.toJsonMap(localConfig)?.forEach { (key, value) ->
            map[key] = value.toString()
        }

        JsonUtils.toJsonMap(remoteConfig)?.forEach { (key, value) ->
            map[key] = value.toString()
        }
        return map
    }

    /**
     * Obtain the corresponding path based on the language
     * @param fileName assets file path
     * @param code remote key for config model
     * @param language language key in the path map
     */
    private fun getLanguageUrlPath(fileName: String, code: String, language: String): String? {
        // The remote value replaces the asset text only when it is non-null and non-empty. The
        // language key must match exactly. A missing language returns null, with no fallback to
        // another language or to the other source.
        var urlStr: String? = ServiceProvider.getConfigService()
            ?.readAssetText(fileName)
        val remoteUrlStr = ServiceProvider.getConfigService()
            ?.getConfig(code)
        if (remoteUrlStr?.isEmpty() == false) {
            // remote config overrides the assets file, then parse jsonMap
            urlStr = remoteUrlStr
        }
        val map = urlStr?.let { JsonUtils.parse2Map(it) }
        val path = map?.get(language)
        return path
    }

}
