/*
 * Gathers top-level helpers for the app's H5 pages. Extension functions configure an APWebView's
 * debug, text zoom, cache and user-agent settings, attach chrome and view clients to an H5Page,
 * and recycle a view. URL helpers decide whether a link goes to an external app, a browser, a
 * payment app or the OAuth redirect handler, and reloadUrlWithHeader reloads a page with
 * authorization headers. updateOfflinePackage updates apps, then downloads six offline packages;
 * it shares returnTag and tempCall with a 10-second timer, so whichever path finishes first
 * reports and the others skip. enqueuePage builds a configured page and hands it to WebViewPool,
 * while redirectUrl is global state written by registerRedirect and read by filterRedirect.
 */
package com.alibaba.yihutong.common.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import com.alibaba.yihutong.common.AppContextHolder
import com.alibaba.yihutong.common.ResultCallback
import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager
import com.alibaba.yihutong.common.model.AuthToken
import com.alibaba.yihutong.common.model.NativeInnerJsEvent
import com.alibaba.yihutong.common.nav.RouterParser
import com.alibaba.yihutong.common.nebula.OnUpdateCallback
import com.alibaba.yihutong.common.net.login.model.ResultContainer
import com.alibaba.yihutong.common.web.CustomWebChromeClient
import com.alibaba.yihutong.common.web.H5WebViewClient
import com.alibaba.yihutong.common.whitelist.WhiteListManager
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.nebula.appcenter.download.H5DownloadCallback
import com.alipay.mobile.nebula.appcenter.download.H5DownloadRequest
import com.alipay.mobile.nebula.provider.H5AppProvider
import com.alipay.mobile.nebula.util.H5Utils
import com.alipay.mobile.nebula.view.AbsTitleView
import com.alipay.mobile.nebula.webview.APWebView
import app.filetransfer.FileTransferManager
import app.filetransfer.UserCenterManager
import java.lang.ref.WeakReference

private const val TAG = "MogovWebviewManager"

/**
 * 预加载页面数量控制
 * */
const val MAX_PRELOAD_NUM = 3


/**
 * 过滤请求 header
 * */
private fun filterHeader(mUrlHeaders: Map<String, String>): MutableMap<String, String> {
    // Every entry is copied into a fresh map, so the caller's map stays unchanged and the result
    // is mutable for the Authorization header that reloadUrlWithHeader adds later.
    val newUrlHeaders = HashMap<String, String>(mUrlHeaders.size)
    val keys = mUrlHeaders.keys
    for (key in keys) {
        newUrlHeaders[key] = mUrlHeaders[key] ?: ""
    }
    // These four keys are internal control values (needAuth and EncodeAuthStr are read by
    // reloadUrlWithHeader) or carry cookie and token data, so they are not sent as HTTP headers;
    // for example {needAuth=true, X-A=1} becomes {X-A=1}.
    if (!newUrlHeaders.isNullOrEmpty()) {
        newUrlHeaders.remove("MogovAccessToken")
        newUrlHeaders.remove("MogovCookie")
        newUrlHeaders.remove("needAuth")
        newUrlHeaders.remove("EncodeAuthStr")
    }
    return newUrlHeaders
}

/**
 * 从nbBundle中解析出必要参数
 * 接收者为 Intent 的 extras
 * */
@JvmOverloads
fun Bundle?.filterNebulaBundle(): Bundle {
    val resultBundle = Bundle()
    // A null receiver yields an empty Bundle instead of null, so callers can pass Intent extras
    // directly.
    if (this == null) {
        return resultBundle
    }
    // Only url and moGovAppId are carried over; moGovAppId is stored as appId and omitted when
    // empty, and useSysWebView is set to YES in every case.
    val bundleUrl = this.getString("url", "")
    val appId = this.getString("moGovAppId", "")
    resultBundle.let {
        it.putString("url", bundleUrl)
        if (!TextUtils.isEmpty(appId)) {
            it.putString("appId", appId)
        }
        it.putString("useSysWebView", "YES")
    }

    return resultBundle
}

fun filterTempParam(map: Map<String, String>? = null): Map<String, String> {
    // Cookie and access-token entries are dropped while all other entries keep their order,
    // because the result is a LinkedHashMap; a null map gives an empty map.
    val resultMap = LinkedHashMap<String, String>()
    if (map != null) {
        for ((key, value) in map) {
            if (key == "MogovCookie" || key == "MogovAccessToken") {
            } else {
                resultMap[key] = value
            }
        }
    }
    return resultMap
}

/**
 * 根据 appId 获取当前离线区版本
 * */
fun getOfflineInfo(appId: String): String {
    // Looks up the H5AppProvider through H5Utils and returns the version of the app info stored
    // for appId; updateOfflinePackage uses this to choose which version of each package to
    // download.
    val h5AppProvider =
        H5Utils.getProvider(H5AppProvider::class.java.name) as H5AppProvider
    val app = h5AppProvider.getAppInfo(appId)
    return app.version
}

/**
 * 设置H5页面的缓存设置
 * */
fun APWebView?.initWebCacheSetting(context: Context) {
    val settings = this?.settings

    // The app cache and the database both use this same path under the app's files directory.
    val cacheDirPath = context.filesDir.absolutePath + "cache/"
    settings?.setAppCachePath(cacheDirPath)
    settings?.setAppCacheEnabled(true)

    settings?.setDomStorageEnabled(true)
    settings?.databasePath = cacheDirPath

    settings?.databaseEnabled = true

    // -1 即 LOAD_DEFAULT：根据 cache-control 决定是否从网络上取数据
    settings?.cacheMode = -1
}

/**
 * 设置页面是否debug
 * */
fun APWebView?.initWebDebugSetting(context: Context) {
    val settings = this?.settings
    // Mixed content and JavaScript are switched on by this method only in debug mode, while file
    // access is enabled in every mode.
    if (ActivityScheduler.isDebugMode(context)) {
        settings?.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        settings?.setJavaScriptEnabled(true)
    }
    settings?.setAllowFileAccess(true)
}

/**
 * 设置H5页面的UI设置
 * @param fontScale 字体缩放，为 null 时使用应用设置的字体缩放
 * */
@JvmOverloads
fun APWebView?.initWebUISetting(fontScale: Float? = null) {
    val settings = this?.settings
    if (fontScale != null) {
        // textZoom is a percentage, so a scale of 1.15 gives 115; when no argument is given, the
        // app-wide scale from FontSizeManager is used the same way.
        settings?.textZoom = (fontScale * 100).toInt()
    } else {
        settings?.textZoom = (FontSizeManager.getInstance().getFontScale() * 100).toInt()
    }
}

/**
 * 注入CSS，js 的方式修改网页的样式
 * */
fun APWebView?.injectCss() {
    try {
        // Runs a javascript: URL that appends a style element with an @font-face rule to the
        // document head, so the page can use the font at that local asset path; any exception is
        // only printed.
        this?.loadUrl(
            "javascript:" +
                    "(function() {\n" +
                    "var parent = document.getElementsByTagName('head').item(0);\n" +
                    "var style = document.createElement('style');\n" +
                    // 加载本地字体
                    "style.innerHTML = \"@font-face { font-family: 'MyCustomFont'; \n" +
                    " src: url('/android_asset_font/DSICCC_Ming_MSCS_Full.ttf'); }  \";\n" +
                    "parent.appendChild(style)})();"
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 初始化 web 的 UA
 * @param useSystemUA 是否使用系统UA（去掉 NebulaSDK 及之后的部分）
 * */
fun APWebView?.initWebUA(useSystemUA: Boolean?) {
    val settings = this?.settings
    // Acts only when useSystemUA is true and the current user agent contains NebulaSDK; in every
    // other case the container's user agent is kept as it is.
    if (useSystemUA == true) {
        // 先取出Nebula的UA
        val ua = settings?.userAgentString
        if (ua != null && ua.contains("NebulaSDK")) {
            // 取出相应的env
            var evnTag:String? = null
            val homePublicService = ServiceProvider.getHomeClzService()
            if (homePublicService != null) {
                evnTag = homePublicService.getAppEnvTag()
            }

            // 根据条件设置UA
            if (!TextUtils.isEmpty(evnTag)) {
                // Everything from NebulaSDK onward is cut off. For example, 'Mozilla/5.0 Foo
                // NebulaSDK/...' with env tag 'uat' becomes 'Mozilla/5.0 Foo env=uat'; without a
                // tag, the truncated prefix 'Mozilla/5.0 Foo ' is used alone.
                val indexOfNebulaUA = ua.indexOf("NebulaSDK")
                val substringUA = ua.substring(0, indexOfNebulaUA)
                settings?.setUserAgentString(substringUA + "env=" + evnTag)
            } else {
                val indexOfNebulaUA = ua.indexOf("NebulaSDK")
                val substringUA = ua.substring(0, indexOfNebulaUA)
                settings?.setUserAgentString(substringUA)
            }
            ServiceProvider.getLoggerService()?.debug(
                TAG,
                "result UA: ${settings?.userAgentString}"
            )
        }
    }
}

/**
 * 页面配置
 * @param context
 * @param useSystemUA 是否使用系统UA
 * */
@JvmOverloads
fun APWebView?.initWebSettings(context: Context, useSystemUA: Boolean? = false) {
    // 设置页面是否debug
    this.initWebDebugSetting(context)
    // 设置H5页面的UI
    this.initWebUISetting()
    // 设置页面缓存
    this.initWebCacheSetting(context)
    // 初始化Webview的User-Agent
    this.initWebUA(useSystemUA)
}

/**
 * 是否是url 白名单
 * */
fun isUrlInWhiteList(url: String?): Boolean {
    // A null or empty URL returns false; otherwise only the parsed host is checked against
    // WhiteListManager's app host list, so the scheme and path do not matter.
    return if (!TextUtils.isEmpty(url)) {
        val uri = Uri.parse(url)
        // 判断是否在路由中
        if (uri != null) {
            WhiteListManager.checkAppHostWhiteList(uri.host)
        } else {
            false
        }
    } else {
        false
    }
}

/**
 * 关闭 webview
 * */
@JvmOverloads
fun APWebView?.recycle(container: ViewGroup?) {
    ServiceProvider.getLoggerService()?.debug(TAG, "recycle webView")
    try {
        // Views are removed from the container first. Loading about:blank then replaces the
        // current page before loading stops, JavaScript is disabled and history is cleared, so the
        // recycled view keeps no page state; any exception is logged, not rethrown.
        container?.removeAllViews()
        this?.loadUrl("about:blank")
        this?.stopLoading()
        this?.settings?.javaScriptEnabled = false
        this?.clearHistory()
        this?.freeMemory()
    } catch (e: Exception) {
        ServiceProvider.getLoggerService()?.error(TAG, "recycle webView error:${e.message}")
    }
}

/**
 * 是否是有效打开的网页了
 * */
@JvmOverloads
fun APWebView?.notEmptyPage(): Boolean {
    // A null view, an empty URL or about:blank (the page that recycle loads) all count as no page.
    val url = this?.url
    if (TextUtils.isEmpty(url) || this == null) {
        return false
    }
    return (url != "about:blank")
}

/**
 * 是否使用外部浏览器打开
 * */
fun Context.processBrowserUrl(url: String): Boolean {
    if (!TextUtils.isEmpty(url)) {
        for (suffix in assistFileFormat) {
            if (url.endsWith(suffix)) {
                val intent = Intent()
                intent.data = Uri.parse(url)
                intent.action = Intent.ACTION_VIEW
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    ServiceProvider.getLoggerService()?.error(TAG, "no activity for url:${e.message}")
                    return false
                }
                return true
            }
        }
    }
    return false
}

/**
 * 非 http/https 的 scheme 交给外部应用打开
 * */
fun processExternalSchemeUrl(url: String): Boolean {
    if (!TextUtils.isEmpty(url)) {
        val uri = Uri.parse(url)
        if (uri != null) {
            // The scheme is taken from RouterParser's parsed route item; any scheme other than
            // http or https is started through startExternalSchemeActivity and reported as
            // handled.
            val item = RouterParser.parseRoutePath(uri)
            if (!TextUtils.equals(item.scheme, "http") && !TextUtils.equals(item.scheme, "https")) {
                url.startExternalSchemeActivity()
                return true
            }
        }
    }
    return false
}

/**
 * 重新加载该页面
 * */
fun reloadUrlWithHeader(url: String?, view: APWebView?, header: Map<String, String>?): Boolean {
    try {
        // 将当前 url 的 cookie 保存下来供文件下载使用
        CookieSyncManager.createInstance(AppContextHolder.getAppContext())
        val cookieManager = CookieManager.getInstance()
        FileTransferManager.cookie = cookieManager.getCookie(url)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    try {
        if (header != null) {
            // 最终的请求头，如果要增加请求头，在filterHeader的返回中修改
            val isInAuthWhiteList: Boolean = WhiteListManager.isUrlHostInAuthWhiteList(url)

            // 是否需要增加鉴权
            val needAuth = "true" == header["needAuth"]
            // 加密的token
            val authToken = header["EncodeAuthStr"]
            val authorization = header["Authorization"]

            // filterHeader strips needAuth and EncodeAuthStr, which is why they are read from
            // header before this call.
            val urlHeader = filterHeader(header)
            // With headers there are three cases. If needAuth is true and the host is not in the
            // auth whitelist, the page loads with EncodeAuthStr as Authorization. A whitelisted
            // host takes the second branch even when needAuth is true and keeps the caller's
            // Authorization. Anything else returns false without loading; for example
            // {needAuth=true, EncodeAuthStr=abc} on a non-whitelisted host loads with
            // {Authorization=abc}.
            when {
                needAuth && !isInAuthWhiteList -> {
                    // 如果加密的token不为空，设置为 Authorization
                    if (!TextUtils.isEmpty(authToken)) {
                        urlHeader["Authorization"] = authToken!!
                    }
                    // 加载原来的 url
                    view?.loadUrl(url, urlHeader)
                    return true
                }
                isInAuthWhiteList -> {
                    // 如果 Authorization 不为空，保留该请求头
                    if (!TextUtils.isEmpty(authorization)) {
                        urlHeader["Authorization"] = authorization!!
                    }
                    // 加载原来的 url
                    view?.loadUrl(url, urlHeader)
                    return true
                }
                else -> {
                    return false
                }
            }
        } else if (UserCenterManager.getInstance().isLoggedIn) {
            // 用户已登录且没有传递请求头时，对新鉴权白名单中的 url 使用新鉴权加载
            val user = UserCenterManager.getInstance().cachedUser
            // Without a header map, only a logged-in user's URL whose host is in the new-auth
            // whitelist is reloaded; the token is fetched for the cached user's euid.
            val euid = user.euid
            val isInAuthWhiteList: Boolean = WhiteListManager.isUrlHostInNewAuthWhiteList(url)
            val authTokenResult: ResultContainer<AuthToken>? =
                AuthTokenManager.getInstance(AppContextHolder.getAppContext()).getAuthToken(euid)
            // A missing token result or token ends the call with false before anything is loaded.
            val accessToken = authTokenResult?.data?.accessToken ?: return false
            val map = HashMap<String, String>()
            if (isInAuthWhiteList) {
                // 如果 token 不为空，增加鉴权请求头
                if (!TextUtils.isEmpty(accessToken)) {
                    // For example, token t1 is sent as 'Bearer t1', together with the cached
                    // account type and the saved language.
                    map["Authorization"] = "Bearer $accessToken"
                    map["Mo-Gov-Account-Type"] = UserCenterManager.getInstance().cachedUser.accountType
                    // 设置app语言
                    val language = LanguageSPManager.getInstance().getLanguage()
                    map["language"] = language
                }
                // 加载原来的 url
                view?.loadUrl(url, map)
                return true
            }
        }
        // false means no reload was started here, either because the host is not whitelisted or
        // because the user is logged out.
        return false
    } catch (e: Exception) {
        // Any exception thrown while building headers or loading also yields false.
        e.printStackTrace()
        return false
    }
}


/**
 * 处理以weixin|alipays为scheme的url
 * */
fun processPaySchemeUrl(context: Context, url: String): Boolean {
    return if (!TextUtils.isEmpty(url)) {
        // Only URLs that start with one of the listed payment app schemes are launched; any other
        // URL returns false without starting an activity.
        if (url.startsWith("weixin://")
            || url.startsWith("alipays://")
            || url.startsWith("cubocmmobilebankbocpay://")
            || url.startsWith("tfbmobilebankwebpay://")
            || url.startsWith("bocmmobilebankbocpay://")
            || url.startsWith("alipay://")
            || url.startsWith("alipaymo://")
            || url.startsWith("mpay://")
            || url.startsWith("icbcabroadbank.pay://")
            || url.startsWith("galderio://")
            || url.startsWith("cgbchina://")
            || url.startsWith("lib://")
            || url.startsWith("bnuapp://")
        ) {
            try {
                // The URL is parsed as an intent URI and made browsable. Its component and
                // selector are cleared and the URI grant flags are stripped, so the target is
                // resolved from the intent's data rather than a class named in the URL, and no URI
                // permission grants are passed to it.
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
                context.startActivity(intent)
                // true once an activity has started; a parse error or a missing handler is logged
                // and returns false.
                true
            } catch (e: Exception) {
                ServiceProvider.getLoggerService()
                    ?.error(TAG, "start scheme fail:" + e.message)
                false
            }
        } else false
    } else false
}

/**
 * 是否是重定向拦截的URL
 * */
fun isUrlRedirectIntercept(url: String?, mOnlyMainHost: Boolean): Boolean {
    // True only when mOnlyMainHost is on and the URL's host is not in the app whitelist; a
    // non-whitelisted host with mOnlyMainHost off is not intercepted.
    return if (!isUrlInWhiteList(url) && mOnlyMainHost) {
        true
    } else {
        false
    }
}

/**
 * URL白名单重定向注册
 * */
fun registerRedirect(url: String) {
    if (!TextUtils.isEmpty(url)) {
        // An empty url is ignored, so an earlier registration stays in place.
        redirectUrl = url
    }
}

/**
 * 判断 url 是否以已注册的重定向 URL 开头
 * */
fun filterRedirect(context: Context, url: String): Boolean {
    // Returns false when either url or the registered redirectUrl is empty; otherwise it is a
    // plain prefix match.
    return if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(redirectUrl)) {
        url.startsWith(redirectUrl)
    } else false
}

/**
 * URL重定向拦截，OAuth2认证部分，如果跨域，URL会存在code参数，
 * 如果前端项目走错，URL会存在error参数，从而去判断成功还是失败
 * */
fun interceptorWithUrl(url: String, redirectUrl: String): Boolean {
    // Any URL under the redirect prefix is consumed and returns true. A non-empty code query
    // parameter goes to oauthCodeResult; otherwise the error parameter, possibly null, goes to
    // oauthFailed.
    if (url.startsWith(redirectUrl)) {
        val uri = Uri.parse(url)
        val code = uri.getQueryParameter("code")
        if (!TextUtils.isEmpty(code)) {
            oauthCodeResult(code!!)
            return true
        }
        var error = uri.getQueryParameter("error")
        if (!TextUtils.isEmpty(error)) {
            // A '#' in the error value and everything after it are dropped, so 'denied#' becomes
            // 'denied'; a '#' at index 0 stays, because the check is poundIndex > 0.
            val poundIndex = error!!.indexOf("#")// http://xxx/auth/yys/status?mogovState=XXXX#
            if (poundIndex > 0) {
                error = error.substring(0, poundIndex)
            }
        }
        oauthFailed(error)
        return true
    }
    return false
}

/**
 * mogovid OAuth2 鉴权成功结果
 * */
private fun oauthCodeResult(code: String) {
    ServiceProvider.getLoggerService()!!.debug("interceptorWithUrl", "onSuccess")

}

/**
 * mogovid OAuth2 鉴权失败结果
 * */
private fun oauthFailed(error: String?) {

}

/**
 * 调用 html 的 js 点击事件
 * */
fun H5Page?.invokeClickEvent(eventName: String?) {
    this?.let {
        // Sends eventName to the page's JS bridge with no data and no callback; a null page or
        // bridge makes this do nothing.
        if (it.bridge != null) {
            it.bridge.sendDataWarpToWeb(eventName, null, null)
        }
    }
}

/**
 * 发送data到页面
 * */
@JvmOverloads
fun H5Page?.sendData2Page(event: NativeInnerJsEvent?) {
    // The event's api, JSON object and callback go through the bridge; a null event, page or
    // bridge sends nothing.
    if (event != null) {
        this?.let { h5Page ->
            h5Page.bridge?.sendDataWarpToWeb(
                event.api,
                event.jsonObj,
                event.callBack
            )
        }
    }
}

/**
 * 设置APWebChromeClient
 * @param activity 基础activity
 * @param startTime 打开时间
 * @param loadingView 自定义loading视图
 * @param isHome 是否首页
 * @param isRegister 是否注册APWebChromeClient监听
 * @param titleView 自定义标头
 * @param url 当前的url地址
 * */
fun H5Page?.setWebChromeClient(
    activity: Activity,
    startTime: Long = 0L,
    loadingView: View? = null,
    isHome: Boolean? = false,
    isRegister: Boolean? = false,
    titleView: AbsTitleView? = null,
    url:String? = ""
): CustomWebChromeClient {
    // The client is built with the page itself and attached to the page's web view when there is
    // one; it is returned even when the page or view is null.
    val customWebChromeClient = CustomWebChromeClient(
        activity,
        this,
        loadingView,
        isHome,
        isRegister,
        titleView,
        url
    )
    this?.webView?.setWebChromeClient(customWebChromeClient)
    return customWebChromeClient
}

/**
 * 设置APWebViewClient，appId 不为空时不设置
 * @param context
 * @param appId
 * @param header
 * @param titleView
 * @param loadingView
 * @param onlyMainHost 只允许主机加载的链接跳转
 * */
@Deprecated("设置当前代理会导致Mpaas离线包加载失败,内部功能实现需要替换为Mpaas提供的方法")
@JvmOverloads
fun H5Page?.setWebViewClient(
    context: Context,
    appId: String?,
    header: Map<String, String>? = null,
    titleView: AbsTitleView? = null,
    loadingView: View? = null,
    onlyMainHost: Boolean? = false
): H5WebViewClient? {
    // Only pages without an appId get an H5WebViewClient; with an appId nothing is attached and
    // null is returned. Headers pass through filterTempParam, so cookie and access-token entries
    // do not reach the client, and a null onlyMainHost counts as false.
    return if (TextUtils.isEmpty(appId)) {
        val webViewClient = H5WebViewClient(
            context,
            this,
            filterTempParam(header),
            titleView,
            loadingView,
            onlyMainHost == true
        )
        this?.webView?.setWebViewClient(webViewClient)
        webViewClient
    } else {
        null
    }
}

fun initWebCookie() {
    // Every cookie is removed; no callback is passed, so the call does not wait for the removal to
    // finish.
    val cookieManager = CookieManager.getInstance()
    cookieManager.removeAllCookies(null)
}

/**
 * Shared by updateOfflinePackage, its timeout and callbackDownloadPackage; once it is true, the
 * other reporting paths skip calling back.
 */
var returnTag = false
/**
 * Strong reference to the current caller's callback, used by the timeout; the download and error
 * paths clear it when they report.
 */
var tempCall: ResultCallback<Boolean>? = null

fun updateOfflinePackage(call: ResultCallback<Boolean>) {
    // Each call resets the flag and replaces tempCall, so a call made before an earlier one
    // finishes takes over the shared state.
    returnTag = false
    val startTime = System.currentTimeMillis()
    tempCall = call
    // 超时 10s 后自动回调进行下一步
    ThreadHelper.postDelayed({
        if (!returnTag) {
            ServiceProvider.getLoggerService()
                ?.debug(TAG, "离线包更新超时,自动进行下一步")
            tempCall?.onSuccess(true)
            returnTag = true
        }
    }, 10 * 1000L)
    val h5PageService = ServiceProvider.getH5PageService()
    // The download paths hold the callback only weakly, so they report nothing once the caller has
    // been collected, while the timeout still reaches it through tempCall.
    val callback = WeakReference(call)
    h5PageService.updateApp(object : OnUpdateCallback {
        override fun onResult(success: Boolean, isLimit: Boolean) {
            try {
                // 资源包id 00000000 业务包id 11111111 问诊包id 22222222 消检包id 33333333
                // 问诊 44444444
                // 消毒包id 55555555
                val resourceNewVersion = getOfflineInfo("00000000")
                val bizNewVersion = getOfflineInfo("11111111")
                val inquiryNewVersion = getOfflineInfo("22222222")
                val notifyNewVersion = getOfflineInfo("33333333")
                val inquirySafeNewVersion = getOfflineInfo("44444444")
                val disinfectionNewVersion = getOfflineInfo("55555555")

                ServiceProvider.getLoggerService()?.debug(
                    TAG,
                    "update:" +
                            "$success,isLimit:$isLimit," +
                            "ResourceVersion:$resourceNewVersion," +
                            "BizVersion:$bizNewVersion," +
                            "InquiryVersion:$inquiryNewVersion," +
                            "notifyVersion:$notifyNewVersion"
                )
                // All six ids start as not done and the map is shared by all six downloads; each
                // download callback marks its id, and callbackDownloadPackage reports only when
                // all six are marked.
                val map = mutableMapOf(
                    "00000000" to false,
                    "11111111" to false,
                    "22222222" to false,
                    "33333333" to false,
                    "44444444" to false,
                    "55555555" to false
                )
                // Downloads are started one after another but complete asynchronously, so success
                // is reported only after the last one to finish.
                downloadApp(
                    "00000000",
                    resourceNewVersion,
                    map,
                    startTime,
                    callback
                )
                downloadApp(
                    "11111111",
                    bizNewVersion,
                    map,
                    startTime,
                    callback
                )
                downloadApp(
                    "33333333",
                    notifyNewVersion,
                    map,
                    startTime,
                    callback
                )
                downloadApp(
                    "22222222",
                    inquiryNewVersion,
                    map,
                    startTime,
                    callback
                )
                downloadApp(
                    "44444444",
                    inquirySafeNewVersion,
                    map,
                    startTime,
                    callback
                )
                downloadApp(
                    "55555555",
                    disinfectionNewVersion,
                    map,
                    startTime,
                    callback
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception while reading versions or starting downloads reports success at
                // once, unless the timeout has already done so.
                if (!returnTag) {
                    returnTag = true
                    tempCall = null
                    callback?.get()?.onSuccess(true)
                }
            }
        }
    })
}

private fun downloadApp(
    appId: String,
    appVersion: String,
    map: MutableMap<String, Boolean>,
    startTime: Long,
    callback: WeakReference<ResultCallback<Boolean>>?
) {
    // Cancel, failure and finish all count as done for this id, so a failed package does not hold
    // back the overall result.
    ServiceProvider.getH5PageService()
        .downloadApp(appId, appVersion, object : H5DownloadCallback() {
            override fun onCancel(h5DownloadRequest: H5DownloadRequest?) {
                super.onCancel(h5DownloadRequest)
                callbackDownloadPackage(appId, map, startTime, callback)
            }

            override fun onFailed(
                h5DownloadRequest: H5DownloadRequest?,
                errorCode: Int,
                errorMsg: String?
            ) {
                super.onFailed(h5DownloadRequest, errorCode, errorMsg)
                callbackDownloadPackage(appId, map, startTime, callback)
            }

            override fun onFinish(h5DownloadRequest: H5DownloadRequest?, savePath: String?) {
                super.onFinish(h5DownloadRequest, savePath)
                callbackDownloadPackage(appId, map, startTime, callback)
            }
        })

}

private fun callbackDownloadPackage(
    appId: String, map: MutableMap<String, Boolean>,
    startTime: Long,
    callback: WeakReference<ResultCallback<Boolean>>?
) {
    // For example, after five ids are marked the loop still finds one false and nothing is
    // reported; the sixth call finds none false, logs the elapsed time and reports success.
    map[appId] = true
    var result = true
    for (es in map.entries) {
        if (es.value == false) {
            result = false
        }
    }
    if (result && !returnTag) {
        val time = System.currentTimeMillis() - startTime
        ServiceProvider.getLoggerService()
            ?.debug(TAG, "离线包更新成功,时间为${time}ms")
        // The report goes through the weak reference; returnTag then blocks the timeout, and
        // tempCall is cleared.
        callback?.get()?.onSuccess(true)
        returnTag = true
        tempCall = null
    }
}

/**
 * 辅助文件格式
 * */
val assistFileFormat = listOf("ppt", "pptx", "doc", "docx", "xls", "xlsx", "ppt", "pptx")

/**
 * 重定向 URL
 * */
var redirectUrl = ""

/**
 * 预加载页面并放入 WebViewPool
 * 预加载页面的目的为了防止 网页打开 白屏时间过长的情况
 * @param key 额外的key 参数（例如为了区分用户登录 的 auth）
 * @param value 额外的value 参数 （例如为了区分用户登录 的 auth）
 * @param bundle nebula 中的bundle 参数
 * */
@JvmOverloads
fun Activity.enqueuePage(key: String?, value: String?, bundle: Bundle?) {
    // A new page is created from the bundle, given the default settings with the container's user
    // agent (useSystemUA false) and a default web view client with no appId, so a client is
    // attached whenever a page exists.
    val h5PublicService = ServiceProvider.getH5Service()
    val mH5Page = h5PublicService?.createPage(this, H5Bundle(bundle))
    // 先创建页面并初始化设置进行缓存
    mH5Page?.webView?.let {
        it.initWebSettings(this, false)
    }
    // 设置默认的webviewClient
    if (mH5Page != null) {
        mH5Page.setWebViewClient(this, null)
    }
    ServiceProvider.getLoggerService()?.debug(TAG, "enqueuePoolPage url:${mH5Page?.webView?.url}")
    // The extra key/value pair is set on the page only for a non-empty key.
    if (!TextUtils.isEmpty(key)) {
        // -----------传递 h5WebViewProvider 的参数-----------
        mH5Page?.setExtra(key, value)
    }
    // Only a created page is enqueued; when the H5 service or the page is null, nothing enters
    // WebViewPool.
    mH5Page?.let {
        WebViewPool.instance.enqueue(mH5Page)
    }
}

/**
 * 获取 url 的 host
 */
fun getUrlHost(url: String?): String? {
    // Returns null for a null url; otherwise it returns Uri.host, which is also null for strings
    // without an authority, such as 'abc'.
    if (url == null) return null
    val uri = Uri.parse(url)
    return uri.host
}
