/*
 * Hosts an H5 web page inside an activity and bridges the page to native features such as identity
 * grant, token lookup, face detection, file picking, title-bar styling and back navigation.
 * onCreate reads the launch bundle into fields, builds the layout and asks the H5 service for a
 * page asynchronously. The service calls back into getH5Page, which wires web settings, downloads,
 * the chrome client, the error page, headers and the JS bridge, and then loads the URL with
 * headers. JS bridge calls that open other screens store a callback id and answer it later from
 * onActivityResult, and EventManager events connect this page with the auth screen and other
 * containers.
 */
package com.alibaba.yihutong.common.base

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.ArrayMap
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.yihutong.common.AppContextHolder
import com.alibaba.yihutong.common.BaseActivity
import com.alibaba.yihutong.common.R
import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.activity.InteractiveActivity
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.h5plugin.govappbridge.AuthWebActivity
import com.alibaba.yihutong.common.h5plugin.govappbridge.CallbackManager
import com.alibaba.yihutong.common.h5plugin.govappbridge.GovAppBridge
import com.alibaba.yihutong.common.h5plugin.govappbridge.JavaScriptListener
import com.alibaba.yihutong.common.h5plugin.govappbridge.ReadableMap
import com.alibaba.yihutong.common.h5plugin.intercept.CustomH5TitleView
import com.alibaba.yihutong.common.h5plugin.intercept.SetOptionMenuEvent
import com.alibaba.yihutong.common.h5plugin.intercept.SetTitleColorEvent
import com.alibaba.yihutong.common.h5plugin.intercept.SetTitleEvent
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageUtil
import com.alibaba.yihutong.common.h5plugin.openPage.Page
import com.alibaba.yihutong.common.h5plugin.openUrl.UrlOptions
import com.alibaba.yihutong.common.h5plugin.provider.CustomTitleH5ViewProvider
import com.alibaba.yihutong.common.h5plugin.provider.H5TitleViewImpl
import com.alibaba.yihutong.common.h5plugin.requestAuth.FacialResult
import com.alibaba.yihutong.common.h5plugin.requestIdentity.GrantCode
import com.alibaba.yihutong.common.h5plugin.requestIdentity.GrantFail
import com.alibaba.yihutong.common.liveness.FacialDetect
import com.alibaba.yihutong.common.liveness.FacialDetectActivity
import com.alibaba.yihutong.common.manager.EventManager
import com.alibaba.yihutong.common.utils.BrowserUtils
import com.alibaba.yihutong.common.utils.AppResourceUtils
import com.alibaba.yihutong.common.utils.FileUtils
import com.alibaba.yihutong.common.utils.ThreadHelper
import com.alibaba.yihutong.common.utils.AndroidBug5497Workaround
import com.alibaba.yihutong.common.utils.base64convert2Bitmap
import com.alibaba.yihutong.common.utils.dp2px
import com.alibaba.yihutong.common.utils.getUriFromFile
import com.alibaba.yihutong.common.utils.initWebSettings
import com.alibaba.yihutong.common.utils.invokeClickEvent
import com.alibaba.yihutong.common.utils.recycle
import com.alibaba.yihutong.common.utils.reloadUrlWithHeader
import com.alibaba.yihutong.common.utils.requestCameraPermissions
import com.alibaba.yihutong.common.utils.setMargins
import com.alibaba.yihutong.common.utils.setWebChromeClient
import com.alibaba.yihutong.common.view.MogovShadowLayout
import com.alibaba.yihutong.common.web.CloseEvents
import com.alibaba.yihutong.common.web.CustomWebChromeClient
import com.alibaba.yihutong.common.web.ReloadEvents
import com.alibaba.yihutong.common.h5plugin.H5CollectionPlugin
import com.alibaba.yihutong.common.whitelist.WhiteListManager
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.api.H5PageReadyListener
import com.alipay.mobile.nebula.appcenter.res.H5ResourceManager
import com.alipay.mobile.nebula.util.H5StatusBarUtils
import com.alipay.mobile.nebula.webview.APDownloadListener
import com.alipay.mobile.nebula.webview.APWebView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gcssloop.widget.RCRelativeLayout
import com.google.gson.Gson

import dev.utils.app.AppUtils

import java.lang.ref.WeakReference

import app.filetransfer.FileTransferManager
import app.filetransfer.UserCenterManager

@Route(path = "/web/page")
open class MpaasWebAcitvity : BaseActivity(), JavaScriptListener, H5PageReadyListener, CustomH5TitleView {

    /**
     * Values here are shared by every instance of this activity, including the static destory flag
     * read by handleBackEvent.
     */
    companion object {
        private val TAG = "MogovWebCotainer"
        const val RADIUS_HEIGHT_MARGIN = 9f //间距
        const val CONTENT_TOP_MARGIN_HEIGHT = 42.5f // 顶部高度
        /**
         * When true, the next native back press first routes to the home tab with index 0 and then
         * clears the flag.
         */
        var destory = false // 是否销毁

        /**
         * Error codes that the page error handler turns into the bundled error page. The handler
         * checks netError first, then htmlError, then the rest, so a code listed in two arrays
         * gets the message of the first array that holds it.
         */
        val netError = arrayOf(403)
        val htmlError = arrayOf(0, 6, -1, -2, -3, -4, -5, -6, -7, -8, -9, -10, -11, -12, -13, -14, -15, 400, 401, 404, 409, 410, 411, 412, 500, 501, 502, 503)
        val timeOutError = arrayOf(-8)
    }

    /**
     * Set in getH5Page from the created H5 page, so it stays null until the async page is ready
     * and every use is null-safe.
     */
    protected var mWebView: APWebView? = null // webview 容器

    /**
     * Comes from the "headers" bundle entry or, failing that, "pageHeaders". It is sent with the
     * first load, stored as the page extra "mogov_header" and read by getToken.
     */
    protected var mHeaderMap: MutableMap<String, String>? = null // 请求头

    private var urlOptions: UrlOptions? = null // url相关可选参数

    private var mTitleContent: View? = null // 顶部title 根布局

    private var mPageBundle: Bundle? = null // 页面参数

    private var mH5Page: H5Page? = null // h5Page页面

    private var mCustomWebChromeClient: CustomWebChromeClient? = null // 浏览器客户端

    /**
     * Comes from the bundle's "isRegister" flag, or is forced true when the URL starts with the
     * white-list register path. It enables reload on ReloadEvents and cache clearing on load
     * errors.
     */
    private var mIsRegister: Boolean? = false // 是否注册页面

    private var mUseSystemUA: Boolean? = null // 是否系统userAgent

    private var mAppId: String? = null // appId

    var mH5TitleView: H5TitleViewImpl? = null // custom title

    var url: String? = null // url界面加载地址

    private var mHideShadow: Boolean = false // 是否隐藏title阴影

    /**
     * Set just before setContentView and passed to the chrome client when the page is wired.
     */
    private var mStartTimeMills: Long = 0L

    /**
     * Set by facialDetect and read back in doFacialDetectCallback, so only the most recent
     * face-detect request receives the result.
     */
    private var mFacialDetectCallbackId: String? = null

    private var mResultCode // 是否返回数据或已返回数据的标记
            : String? = null

    /**
     * Hook for subclasses, run right after the base onCreate and before the layout is inflated.
     */
    open fun initParam() {

    }

    /**
     * Default exposes a GovAppBridge to page JavaScript under the name "GovAppBridge", with this
     * activity as listener. getH5Page calls it after the page is configured.
     */
    open fun configWebView(h5Page: H5Page?) {
        mWebView?.addJavascriptInterface(GovAppBridge(this, null, this), GovAppBridge::class.java.simpleName)
    }

    override fun fitSystemWindows(): Boolean {
        return false
    }

    override fun getPageDrawerEnable(): Boolean {
        // Gesture back is on only when options exist and their isGestureBack flag is set.
        return urlOptions != null && urlOptions!!.isGestureBack
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // Sets the class loader first so custom Serializable values in the saved state can be
            // rebuilt with the app's classes.
            savedInstanceState?.classLoader = this.javaClass.classLoader
            // Runs before super.onCreate so urlOptions and the other bundle fields are already set
            // when the base class's onCreate runs. getPageDrawerEnable reads urlOptions.
            initBundleParams()
            super.onCreate(savedInstanceState)

            // 供子类初始化使用
            initParam()

            mStartTimeMills = System.currentTimeMillis()
            setContentView(R.layout.activity_web_container)

            Glide.with(this).load(R.drawable.common_icon_loading).into(findViewById<ImageView>(R.id.ivLoading))
            AndroidBug5497Workaround.assistActivity(this)

            // The title area is shown unless the options explicitly ask to hide the navigation
            // bar, so null options keep the title.
            initContentView(urlOptions?.hideNavigationBar != true)
            // Only starts page creation. The page arrives later through getH5Page, so nothing here
            // may touch mH5Page or mWebView.
            getAsyncPage()
            initObserver()

            LanguageUtil.setAppLanguage(this, LanguageUtil.getLocaleByLanguage(LanguageSPManager.getInstance().language))
            destory = false
        } catch (e: Exception) {
            // Any failure in setup is only printed, which can leave the activity on screen with a
            // partly built layout.
            e.printStackTrace()
        }
    }

    private fun initObserver() {
        // Only register pages reload on ReloadEvents. The reload is deferred to an idle handler
        // that returns false, so it runs once when the current thread's message queue next goes
        // idle and is then removed.
        if (mIsRegister == true) {
            EventManager.observe(this, ReloadEvents::class.java, {
                Looper.myQueue().addIdleHandler {
                    mH5Page?.loadUrl(url)
                    false
                }
            })
        }


        // Any CloseEvents event closes this page, so every open instance closes together.
        EventManager.observe(this, CloseEvents::class.java, {
            finish()
        })
    }

    private fun initBundleParams() {

        // All launch parameters live in the "web_bundle" extra. The same bundle, with the keys
        // added below, is later handed to the H5 service as the page's H5Bundle.
        mPageBundle = intent.getBundleExtra("web_bundle")
        mPageBundle?.putString("useSysWebView", "YES")


        url = mPageBundle?.getString("url")

        mIsRegister = mPageBundle?.getBoolean("isRegister")

        try {
            // The register-path lookup depends on the current language. A failing lookup is
            // printed and leaves mIsRegister as the bundle gave it.
            var registerPath = WhiteListManager.getRegisterPath(LanguageSPManager.getInstance().getLanguage())
            if (registerPath != null && url != null && url!!.startsWith(registerPath)) {
                mIsRegister = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mResultCode = mPageBundle?.getString("resultCode")



        val isHideNavigationBar = mPageBundle?.getString("hideNavigationBar") // 隐藏导航
        // The default options only carry hideNavigationBar, which is true just for the exact
        // string "true". They are replaced below when the bundle holds a serialized UrlOptions.
        urlOptions = UrlOptions("true" == isHideNavigationBar)

        if (mPageBundle?.getSerializable("options") is UrlOptions) {
            urlOptions = mPageBundle?.getSerializable("options") as UrlOptions
            try {
                // The "browser" open mode hands the URL to an external browser and finishes this
                // activity.
                if ("browser" == urlOptions?.openMode) {
                    BrowserUtils.openInBrowser(this, url)
                    finish()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // A non-empty "redirect_url" marks an authorization page. It closes as soon as any
        // GrantCode event arrives, and sendAuthCancel reports a cancel when it is left by back or
        // close.
        if (mPageBundle?.containsKey("redirect_url") == true) {
            val redirect = mPageBundle?.getString("redirect_url")
            if (!TextUtils.isEmpty(redirect)) {
                EventManager.observe(this, GrantCode::class.java, {
                    if (it != null) {
                        finish()
                    }
                })
            }
        }

        val userUa = mPageBundle?.getString("systemUA")
        // Only the exact string "true" turns on the system user agent. Anything else, including a
        // missing value, gives false.
        mUseSystemUA = "true" == userUa

        mAppId = mPageBundle?.getString("moGovAppId")
        // Copies "moGovAppId" to the "appId" key so the H5 bundle built from mPageBundle carries
        // it.
        if(!TextUtils.isEmpty(mAppId)){
            mPageBundle?.putString("appId",mAppId)
        }

        // 传递header信息
        mHeaderMap = mPageBundle?.getSerializable("headers") as MutableMap<String, String>?

        if (mHeaderMap == null) {
            mHeaderMap = mPageBundle?.getSerializable("pageHeaders") as MutableMap<String, String>?
        }

        // The language header is added only to a non-empty map that lacks it. It uses
        // LanguageUtil's older form of the stored language code, and a null or empty map is left
        // as it is.
        if (mHeaderMap != null && mHeaderMap!!.size > 0 && TextUtils.isEmpty(mHeaderMap!!["language"])) {
            mHeaderMap!!["language"]  = LanguageUtil.getOldLanague(LanguageSPManager.getInstance().language)
        }

        mHideShadow = urlOptions?.isHideShadow == true
    }

    override fun setShadowVisible(visible: Boolean) {
        // Records the hidden state, then changes both the shadow and the rounded bottom corners of
        // the header.
        mHideShadow = !visible
        showTitleShadow(visible)
        showTitleRadius(visible)
    }

    override fun setTitleVisible(isVisible: Boolean) {
        try {
            // Changes the title view's own bar, the rounded header container and the content
            // margins together, so the page moves up by the header height when the title is
            // hidden.
            mH5TitleView?.hideNavigationBar(!isVisible)
            findViewById<RCRelativeLayout>(R.id.rcHeaderView)?.visibility = if (isVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
            initContentView(isVisible)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAuthLogin(callbackId: String?, args: Any?) {
    }

    override fun onVerifyMobile(callbackId: String?) {
    }

    override fun requestIdentity(callbackId: String?, args: ReadableMap?) {


        // Runs on the UI thread. It opens the auth web screen with the page's authorize and
        // redirect URLs, then waits for GrantCode or GrantFail events to answer the JS callback
        // with the code or the error.
        runOnUiThread {
            AuthWebActivity.start(AppContextHolder.get(), args!!.getString("authorize_url"), args.getString("redirect_url"), null)
            EventManager.observe(this, GrantCode::class.java) {
                it?.let {
                    var callback = CallbackManager.shared.getCallback(callbackId)
                    callback?.success("{code: '${it.code}'}")
                }
            }

            EventManager.observe(this, GrantFail::class.java) {
                it?.let {
                    var callback = CallbackManager.shared.getCallback(callbackId)
                    callback?.fail("{code: '${it.error}', message: '${it?.error}'}")
                }
            }
        }
    }

    override fun getToken(callbackId: String?) {

        // Answers with the "MogovAccessToken" value from the page headers and the cached user's
        // account type, written as a JavaScript object literal with unquoted keys.
        var token = mHeaderMap?.get("MogovAccessToken")
        var callback = CallbackManager.shared.getCallback(callbackId)
        var accountType = UserCenterManager.getInstance().getCachedUser().accountType

        var result = "{accountType: \"${accountType}\", authToken: \"${token}\"}"

        callback?.success(result)


        ServiceProvider.getLoggerService()?.debug(TAG, "getToken accountType:$accountType")
    }

    override fun startPayment(callbackId: String?, tn: String?) {
    }

    override fun getPhoneProfile(callbackId: String?) {
    }

    override fun onScanCode(callbackId: String?) {
    }

    /**
     * Time of the last accepted face-detect launch, used to ignore repeat launches within 2000 ms.
     */
    private var lastTime: Long = 0

    override fun facialDetect(callbackId: String?, args: Any?) {
        ServiceProvider.getLoggerService()?.debug(TAG, "MogovWebCotainer start,callbackId:" + callbackId)
        // The id is kept so onActivityResult for request 111 can answer the same JS callback.
        mFacialDetectCallbackId = callbackId

        // 增加禁用缓存
        var settings = mWebView?.getSettings();
        // Turns off the WebView cache for this page from now on, not just for the detection
        // request.
        settings?.setCacheMode(WebSettings.LOAD_NO_CACHE)


        requestCameraPermissions(this, {
            // Debounce: a second granted request within 2000 ms of the last launch does nothing,
            // and that request's callback gets no answer.
            if (System.currentTimeMillis() - lastTime >= 2000) {
                lastTime = System.currentTimeMillis()

                // The launched screen depends on the white-list "minVersion" value. When it is set
                // and the app version name sorts before it as a string, FacialDetectActivity is
                // used; otherwise InteractiveActivity is. Both use request code 111.
                val verInterval = WhiteListManager.getUrlConfigMap()["minVersion"] as String?
                if (!TextUtils.isEmpty(verInterval) && (verInterval == null || AppUtils.getAppVersionName().compareTo(verInterval) < 0)) {
                    ServiceProvider.getLoggerService()!!.debug(TAG, "start FacialDetectActivity FacialDetectActivity")

                    //  正常启动
                    val intent = Intent(AppContextHolder.get(), FacialDetectActivity::class.java)
                    startActivityForResult(intent, 111)
                } else {
                    ServiceProvider.getLoggerService()!!.debug(TAG, "start FacialDetectActivity InteractiveActivity")

                    //  切换动作活体
                    val intent = Intent(AppContextHolder.get(), InteractiveActivity::class.java)
                    startActivityForResult(intent, 111)
                }
            }
        }, {
            // When permission is denied, the callback fails with code 403 and a close dialog is
            // shown.
            val result = String.format("{code: 403, message: \"%s\"}", "onGrantPermission Error!")
            val callback = CallbackManager.shared.getCallback(callbackId)
            callback?.fail(result)
            // 弹窗
            showCloseDialog(false)
        })
    }

    override fun evaluateJavascript(evaluateJs: String?) {
        // Posted through ThreadHelper instead of being run at once, so scripts run later than this
        // call and in the order they were posted.
        ThreadHelper.post {
            mWebView?.evaluateJavascript(evaluateJs, null)
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }


    override fun onDestroy() {
        super.onDestroy()
        try {
            // Clears the WebView cache, recycles the WebView against the flRoot container and
            // releases the page's views and handlers. Errors are only printed, since the activity
            // is already being destroyed.
            mH5Page?.webView?.clearCache(true)
            val webView = mWebView
            if (webView != null) {
                webView.recycle(findViewById(R.id.flRoot))
            }

            mH5Page?.setH5ErrorHandler(null)
            mH5Page?.embededViewProvider?.releaseView()
            mH5Page?.newEmbedViewProvider?.releaseView()
            mH5Page?.onRelease()
            // Clears the shared file-transfer cookie when this page goes away.
            FileTransferManager.cookie = ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Holds the uptime of the last three back presses handled by handleBackEvent, oldest first. It
     * starts as zeros, so the first two presses always count as slow.
     */
    var mHints: LongArray = LongArray(3)

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed whenever a title view exists. If the page has intercepted back
        // (onInterceptBackEvent sets controlBtnBack false), a "back" click event goes to the page.
        // Otherwise handleBackEvent decides between in-page history and closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mH5TitleView != null) {
                if (!mH5TitleView?.isControlBtnBack!!) {
                    mH5Page?.invokeClickEvent("back")
                } else {

                    handleBackEvent()
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun handleBackEvent() {
        try {
            // A pending destory flag sends the user to the home tab first. The rest of the back
            // logic still runs after that.
            if (destory) {
                destory = false
                ARouter.getInstance().build("/home/main").withString("govTabIndex", "0").navigation()
            }


            // Both lists are matched against the host of the page's current URL, not the launch
            // URL.
            var isMbWhite = WhiteListManager.isUrlHostInWebBackWhiteList(mH5Page?.webView?.getUrl())
            var isBlack = WhiteListManager.isUrlHostInWebBackBlackList(mH5Page?.webView?.getUrl())
            // 开启网页内返回，或网址在返回白名单且不在黑名单内时，先尝试在网页内后退
            if (urlOptions?.isWebviewBack == true || (isMbWhite && !isBlack)) {
                // 记录最近几次返回的时间
                System.arraycopy(mHints, 1, mHints, 0, mHints.size - 1)
                //最后一个位元素更新为当前系统启动的毫秒数据
                mHints[mHints.size - 1] = SystemClock.uptimeMillis()
                // Example: presses at uptime 1000, 1200 and 1300 ms leave mHints [1000, 1200,
                // 1300]. 1300 - 1000 = 300, which is not over 500, so the page closes. Three quick
                // presses therefore close the page even when there is history; slower presses go
                // back while canGoBack is true.
                if (SystemClock.uptimeMillis() - mHints[0] > 500 && mH5Page?.webView?.canGoBack() == true) {
                    mH5Page?.webView?.goBack()
                } else {
                    finish()
                }
            } else {
                // Back outside in-page history always closes the page, first reporting a cancel if
                // it is an authorization page.
                sendAuthCancel() //通过返回的方式页面关闭，需要判断授权页面是否需要推送取消结果
                finish()
            }

        } catch (e: java.lang.Exception) {
            // Any error while deciding still closes the page, so back never leaves the user stuck.
            e.printStackTrace()
            finish()
        }
    }

    fun hideFullScreenView() {
        // Lets the chrome client leave a full-screen custom view, such as video, through its
        // normal hide path.
        mCustomWebChromeClient?.onHideCustomView()
    }

    override fun setTitle(event: SetTitleEvent?) {
        event?.let {
            mH5TitleView?.setTitle(it.title)

            var img = event.image

            // The image is cleared when it is null, blank or exactly the fixed data URI below.
            // URLs starting with "http" in any case are loaded as bitmaps by Glide, and any other
            // string is decoded as base64.
            if (!TextUtils.isEmpty(img) && !TextUtils.isEmpty(img?.trim()) && "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABAQMAAAAl21bKAAAAA1BMVEUAAACnej3aAAAAAXRSTlMAQObYZgAAAApJREFUCNdjYAAAAAIAAeIhvDMAAAAASUVORK5CYII=" != img) {
                if (img!!.lowercase().startsWith("http")) {
                    // Glide loads in the background and sets the image when ready, so a later
                    // setTitle can be followed by this older image arriving.
                    Glide.with(this).asBitmap().load(img).into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                            mH5TitleView?.setTitleImage(bitmap)
                        }
                    })
                } else {
                    mH5TitleView?.setTitleImage(img.base64convert2Bitmap())
                }
            } else {
                mH5TitleView?.setTitleImage(null)
            }
        }

    }

    override fun setOptionMenu(event: SetOptionMenuEvent?) {
        event?.let {
            // Events without an obj are ignored and leave the current menu in place. The menu
            // title is always passed as an empty string.
            if (event.obj != null) mH5TitleView?.setOptionMenu("", event.obj)
        }
    }

    override fun setTitleColor(event: SetTitleColorEvent?) {
        event?.let {
            val argb = event.color
            val reset = event.reset
            // Reset uses 0x00ffffff for both the title view and the flHeader frame. Otherwise the
            // page's ARGB value is used for both, the frame taking it through a hex string parsed
            // by Color.parseColor.
            if (reset) { //重置背景色为白色
                mH5TitleView?.setBackgroundColor(0x00ffffff)
                findViewById<FrameLayout>(R.id.flHeader)?.setBackgroundColor(Color.parseColor(AppResourceUtils.toHexColorString(0x00ffffff)))
            } else { // 自定义导航栏背景色
                mH5TitleView?.setBackgroundColor(argb)
                findViewById<FrameLayout>(R.id.flHeader)?.setBackgroundColor(Color.parseColor(AppResourceUtils.toHexColorString(argb)))
            }
        }
    }


    override fun hideOptionMenu() {
        mH5TitleView?.hideNavigationMenu(true)
    }

    override fun showOptionMenu() {
        mH5TitleView?.hideNavigationMenu(false)
    }

    override fun resetBrightness() {

    }

    override fun openQRCode() {
    }

    override fun processQrCode(qrcode: String?) {
    }

    /**
     * 接收activity 回调（如相册和拍照）
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Results are routed by request code: 111 for face detection, 1 for a picked file
            // stored through FileUtils, PICKER for the WebView file chooser, and any other code
            // forwarded to the page as a named event.
            ServiceProvider.getLoggerService()?.debug(TAG, "onActivityResult:requestCode:" + requestCode + ",resultCode:" + resultCode)

            if (requestCode == 111) {
                ServiceProvider.getLoggerService()?.debug(TAG, "onActivityResult:faical callback")
                processFacialCallback(resultCode, data)
            } else if (requestCode == 1) {
                try {
                    // A null intent gives the string "null" here, which is then parsed as a Uri.
                    // Conversion errors are only printed and leave the stored file URI unchanged.
                    val path = data?.getData().toString()
                    var uri: Uri? = null
                    val file = FileUtils.getFileFromUri(AppContextHolder.get(), Uri.parse(path))
                    if (file != null) {
                        uri = getUriFromFile(file, AppContextHolder.get())
                    }
                    FileUtils.setFileUri(uri)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }


            } else if (requestCode == CustomWebChromeClient.PICKER) {
                var picked: Array<Uri>? = null
                // The chooser callback must get exactly one answer: null on cancel, the picked
                // URIs when there are any, or else the camera output URI, falling back to the
                // video URI.
                if (resultCode != RESULT_OK) {
                    CustomWebChromeClient.filePathCallback?.onReceiveValue(null)
                } else {
                    val filePathCallbackResults: Array<Uri>? = getSelectedFiles(data, resultCode)
                    if (filePathCallbackResults != null) {
                        picked = filePathCallbackResults
                        CustomWebChromeClient.filePathCallback?.onReceiveValue(filePathCallbackResults as Array<Uri>);
                    } else {
                        CustomWebChromeClient.filePathCallback?.onReceiveValue(arrayOf(CustomWebChromeClient.outputFileUri ?: CustomWebChromeClient.videoFileUri) as Array<Uri>);
                    }
                }
                // Without a capture (a file picked, or none), the records made for the camera stay empty: remove them
                if (resultCode != RESULT_OK || picked != null) {
                    // Example: picked holds one gallery URI while outputFileUri and videoFileUri
                    // were both made, so both camera records are deleted. After a cancel, picked
                    // is null and both are deleted too.
                    listOfNotNull(CustomWebChromeClient.outputFileUri, CustomWebChromeClient.videoFileUri)
                        .filterNot { picked?.contains(it) == true }.forEach { contentResolver.delete(it, null, null) }
                }
            } else {
                if (data != null) {
                    ServiceProvider.getLoggerService()?.debug(TAG, "onActivityResult:sendEvent to Tab Web Container")
                    val eventName = data.getStringExtra("eventName")
                    // The value is stored under the key named by "eventName", so the result intent
                    // carries two extras, for example eventName="scan" plus scan=<value>.
                    val eventValue = data.getStringExtra(eventName)

                    if (eventName != null) {
                        // The payload comes from getPassJsonObject, which subclasses override to
                        // turn the value, result code and intent into the data sent to the web
                        // page.
                        mH5Page?.bridge?.sendDataWarpToWeb(eventName, getPassJsonObject(eventValue, resultCode, data), null)


                        ServiceProvider.getLoggerService()?.debug(TAG, "onActivityResult sendDataWarpToWeb eventName=" + eventName.toString() + " eventValue=" + eventValue.toString())

                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The default ignores its arguments and always sends a success H5Response with an empty
     * message and no data.
     */
    protected open fun getPassJsonObject(eventValue: String?, resultCode: Int, data: Intent?): JSONObject? {
        return JSON.toJSON(H5Response(true, "", null)) as JSONObject
    }

    /**
     * 获取文件集合
     *
     * @param data
     * @param resultCode
     * @return
     */
    private fun getSelectedFiles(data: Intent?, resultCode: Int): Array<Uri>? {
        if (data == null) {
            return null
        } else {
            // A single picked item is parsed by the platform helper, which on RESULT_OK usually
            // returns an array holding that one URI. A multi-select ClipData with 3 items gives an
            // array of 3 URIs in selection order. An intent with neither gives null.
            if (data.getData() != null) {
                val results: Array<Uri>? = if (resultCode == Activity.RESULT_OK) WebChromeClient.FileChooserParams.parseResult(resultCode, data) else null
                return results
            }
            if (data.getClipData() != null) {
                val numSelectedFiles: Int = data.getClipData()!!.getItemCount()
                val results = arrayOfNulls<Uri>(numSelectedFiles)
                var i = 0
                while (i < numSelectedFiles) {
                    results[i] = data.getClipData()!!.getItemAt(i).getUri()
                    i++
                }
                return results as Array<Uri>
            }
            return null
        }
    }


    /**
     * 处理活体返回结果
     *
     * @param resultCode
     * @param data
     */
    private fun processFacialCallback(resultCode: Int, data: Intent?) {
        // The image and signature are read from FacialDetect's static fields, not from the intent,
        // and only when a result intent came back. The image field is cleared at once so a later
        // result cannot reuse it.
        val imgPkg = if (data != null) FacialDetect.facialData else null
        val imgPkgSign = if (data != null) FacialDetect.facialDataSign else null
        FacialDetect.facialData = null
        ServiceProvider.getLoggerService()?.debug(TAG, "processFacialCallback,resultCode:" + resultCode + "" +
                ",imgPkg==null?" + (imgPkg == null))

        // Data is passed on only for RESULT_OK. Any other result code sends nulls and so takes the
        // failure path.
        doFacialDetectCallback(
                if (RESULT_OK == resultCode) imgPkg else null,
                if (RESULT_OK == resultCode) imgPkgSign else null)
    }

    /**
     * 返回活体数据
     *
     * @param imgPkg
     */
    private fun doFacialDetectCallback(imgPkg: String?, imgPkgSign: String?) {
        ServiceProvider.getLoggerService()?.debug(TAG, "doFacialDetectCallback")
        // The callback is looked up by the id saved in facialDetect, and may be null if none was
        // stored.
        val callback = CallbackManager.shared.getCallback(mFacialDetectCallbackId)
        val result = String.format("{code: -1, message: \"%s\"}", "Fatal Error!")

        // On failure, listeners of "key_face_verify" get an empty FacialResult and the JS callback
        // fails with code -1.
        if (imgPkg == null) {
            EventManager.send("key_face_verify", FacialResult::class.java, FacialResult("", ""))
            ServiceProvider.getLoggerService()?.error(TAG, "doFacialDetectCallback imgPkg为空 callbackFail")
            callback?.fail(result)
            ServiceProvider.getTraceService()?.logTaggedEvent("Request_Identity", "Request_Fail")
        } else {
            val map = ArrayMap<String, String?>()
            map["img"] = imgPkg
            // The signature is added only when present, so the success JSON is {"img": ...} or
            // {"img": ..., "imgSign": ...}.
            if (!TextUtils.isEmpty(imgPkgSign)) {
                map["imgSign"] = imgPkgSign

            }
            EventManager.send("key_face_verify", FacialResult::class.java, FacialResult(imgPkg, imgPkgSign))

            var callbackResult: String
            try {
                callbackResult = Gson().toJson(map)
            } catch (e: java.lang.Exception) {
                // If Gson fails, the fallback result holds only the image and never the signature.
                callbackResult = String.format("{img: \"%s\"}", imgPkg)
            }

            ServiceProvider.getLoggerService()?.error(TAG, "doFacialDetectCallback imgPkg不为空 callbackSuccess")
            callback?.success(callbackResult)
            ServiceProvider.getTraceService()?.logTaggedEvent("Request_Identity", "Request_Success")
        }
    }


    /**
     * 构建参数
     *
     * @param page
     * @return
     */
    private fun processBundlePage(page: Page): Bundle {
        // Copies a Page's options, auth flag, user-agent choice, core choice, animation,
        // pass-through data and headers into a new launch bundle.
        val bundle = Bundle()

        if (page.options != null) {
            bundle.putSerializable("options", page.options)
        }
        bundle.putString("needAuthV2", page.isAuthPage.toString()) //判断是否为授权页面 ，true则表示是授权页面，false则表示为普通的H5页面
        bundle.putString("systemUA", page.isSystemUserAgent.toString()) //是否系统userAgent
        // Stored inverted: isUseUc true becomes useSystemCore false.
        bundle.putBoolean("useSystemCore", !page.isUseUc) //使用是否用用Uc内核 ，true则使用系统内核，false则使用UC内核
        bundle.putString("anim", page.anim)
        page.passData?.let { passData ->
            if (passData.size > 0) {
                for ((key, value) in passData) {
                    bundle.putString(key, value)
                }
            }
        }
        bundle.putSerializable("pageHeaders", page.headers)
        return bundle
    }


    override fun getH5Page(h5Page: H5Page) {

        mH5Page = h5Page
        val bridge = h5Page.bridge
        bridge?.let {
            // The plugin only keeps a weak reference, so the bridge can still be collected when
            // this page is released.
            H5CollectionPlugin.setBridge(WeakReference(bridge))
        }

        mWebView = mH5Page?.webView


         // Pages opened with "isRequestIdentity=true" in their URL get "app/govapp;gov_identity"
         // appended directly to the existing user agent, with no separator. This happens before
         // initWebSettings runs.
         if(url?.contains("isRequestIdentity=true") == true){
             mWebView?.settings?.let {
                 mWebView?.settings?.userAgentString=mWebView?.settings?.userAgentString+"app/govapp;gov_identity"
             }
         }

        mWebView.initWebSettings(this, mUseSystemUA)
        mWebView?.setDownloadListener(object : APDownloadListener {
            override fun onDownloadStart(url: String, userAgent: String, contentDescription: String, mimeType: String, contentLength: Long) {
                // Any download URL containing ".pdf" opens the in-app PDF preview and closes this
                // page. Example: a URL with path /files/report.pdf?v=1 has the path
                // /files/report.pdf, giving the file name report.pdf. If parsing throws, a
                // timestamp name such as 1700000000000.pdf is kept.
                if (url.contains(".pdf")) {
                    var fileName: String = System.currentTimeMillis().toString() + ".pdf"

                    try {
                        val path = Uri.parse(url).path ?: url
                        fileName = path.substring(path.lastIndexOf("/") + 1)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                    ARouter.getInstance().build("/account/myPdf")
                            .withString("pdfUrl", url)
                            .withString("headers", "{}")
                            .withString("pdfPath", "")
                            .withString("fileName", fileName)
                            .withBoolean("preViewFile", true)
                            .navigation()
                    finish()
                } else {
                    try {
                        // 系统浏览器
                        val uri: Uri = Uri.parse(url)
                        val intent: Intent = Intent()
                        intent.data = uri
                        intent.action = Intent.ACTION_VIEW
                        startActivity(intent)
                        finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        })

        // Must run before the chrome client is set, because mH5TitleView is passed to it and would
        // otherwise still be null.
        initWebTitleView()

        mCustomWebChromeClient = mH5Page.setWebChromeClient(this, mStartTimeMills, findViewById<View>(R.id.viewLoading), false, mIsRegister, mH5TitleView, url)

        mH5Page?.contentView?.setBackgroundColor(resources.getColor(R.color.gov_background_view_color))

        // For known codes, the bundled error template is shown with "#replaceCode" replaced by a
        // localized message formatted with the code. For example, 404 gives html_error_2 formatted
        // with 404. The title is then forced visible. The handler returns false for every code,
        // after logging.
        mH5Page?.setH5ErrorHandler { url, i ->

            if (netError.contains(i) || htmlError.contains(i) || timeOutError.contains(i)) {
                val resource: String = H5ResourceManager.readRawFromResource(R.raw.networkprompterror, AppContextHolder.get().resources)

                val errorMessage =
                        when {
                            netError.contains(i) -> {
                                getString(R.string.html_error_1)
                            }
                            htmlError.contains(i) -> {
                                getString(R.string.html_error_2)
                            }
                            else -> {
                                getString(R.string.html_error_3)
                            }
                        }

                val errorCode = String.format(errorMessage, i)
                val html = resource.replace("#replaceCode", errorCode)
                mH5Page?.loadDataWithBaseURL(mH5Page?.url, html, "text/html", "utf-8", mH5Page?.url)

                // The title is forced visible so the user can still go back from the error page
                // even when the page had hidden it.
                setTitleVisible(true)

                try {
                    // Register pages also drop the cache after an error, so a later reload does
                    // not reuse cached content.
                    if (mIsRegister != null && mIsRegister!!) {
                        mH5Page?.webView?.clearCache(true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            ServiceProvider.getLoggerService()?.error(TAG, "error handler:$url,$i,${mH5Page?.url}")

            false
        }

        // Headers are stored on the page as the "mogov_header" extra before the subclass hook
        // runs, so configWebView can rely on them.
        mHeaderMap?.let { mH5Page?.setExtra("mogov_header", it) }

        configWebView(mH5Page)

        // Removes any earlier content view before adding this page's view, so flRoot holds only
        // the current page.
        findViewById<FrameLayout>(R.id.flRoot)?.removeAllViews()
        findViewById<FrameLayout>(R.id.flRoot)?.addView(mH5Page?.getContentView())

        url?.let {
            // The title can be hidden by a URL parameter or by a white-list path prefix. Either
            // way it goes through setTitleVisible(false), which also removes the top margins.
            if (it.contains("hideNavigationBar=true")) {
                setTitleVisible(false)
            }
        }

        try {
            WhiteListManager.getHideTitlePath().forEach {
                url?.let { item ->
                    if (item.startsWith(it)) {
                        setTitleVisible(false)
                    }
                }

            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }


        // The actual load happens last, after settings, clients, the error handler and the bridge
        // are in place, and it sends mHeaderMap with the page URL.
        reloadUrlWithHeader(mH5Page?.url, mH5Page?.webView, mHeaderMap)
    }

    override fun onInterceptBackEvent(isIntercept: Boolean) {
        // Intercepting back makes the native back key send a "back" event to the page instead of
        // running handleBackEvent.
        mH5TitleView?.setControlBtnBack(!isIntercept)
    }

    override fun onClose() {
        sendAuthCancel()
        finish()
    }

    private fun sendAuthCancel() {//通过返回的方式页面关闭，需要判断授权页面是否需要推送取消结果
        val bundle = mPageBundle
        // Only authorization pages with a non-empty redirect_url send the cancel. Observers such
        // as the GrantFail handler set up in requestIdentity then fail their JS callback with code
        // -1.
        if (bundle != null && bundle.containsKey("redirect_url")) {
            val redirect = mPageBundle?.getString("redirect_url")
            if (!TextUtils.isEmpty(redirect)) {
                EventManager.send(GrantFail::class.java, GrantFail("-1", "Cancel"))
            }
        }
    }

    private fun initWebTitleView() {
        val options = urlOptions
        // With options the provider builds the title view from them, and its result is cast to
        // H5TitleViewImpl. Without options a plain H5TitleViewImpl is created.
        if (options != null) {
            mH5TitleView = CustomTitleH5ViewProvider(options).createTitleView(this) as H5TitleViewImpl
        } else {
            mH5TitleView = H5TitleViewImpl(this)
        }

        mTitleContent = mH5TitleView?.getContentView()
        mH5TitleView?.setH5Page(mH5Page)

        // The title bar's back button uses the same logic as the hardware back key when the page
        // has not intercepted back.
        mH5TitleView?.setOnBackClickListener {
            handleBackEvent()
        }

        // Any earlier title view is replaced, so calling this again leaves a single header.
        findViewById<FrameLayout>(R.id.flHeader)?.removeAllViews()
        findViewById<FrameLayout>(R.id.flHeader)?.addView(mTitleContent)
    }

    /**
     * 显示导航栏阴影
     *
     * @param show
     */
    private fun showTitleShadow(show: Boolean) {
        findViewById<MogovShadowLayout>(R.id.mslShadowView).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 导航栏 圆角
     *
     * @param show
     */
    private fun showTitleRadius(show: Boolean) {
        if (show) {
            // Shown: the bottom corners are rounded by 10 dp. Hidden: every corner radius is set
            // to 0.
            findViewById<RCRelativeLayout>(R.id.rcHeaderView).setBottomLeftRadius(dp2px(10f))
            findViewById<RCRelativeLayout>(R.id.rcHeaderView).setBottomRightRadius(dp2px(10f))
        } else {
            findViewById<RCRelativeLayout>(R.id.rcHeaderView).setRadius(0)

        }
    }

    /**
     * 获取异步页面
     */
    private fun getAsyncPage() {
        val h5Service = ServiceProvider.getH5Service()
        // This activity is both the context and the ready listener, so the created page comes back
        // through getH5Page. With no H5 service, no page is ever created.
        h5Service?.createPageAsync(this, H5Bundle(mPageBundle), this)
    }

    /**
     * 初始化 webview
     *
     * @param titleVisible
     */
    private fun initContentView(titleVisible: Boolean) {
        // With a title, flRoot gets a 9 dp top margin and the content area is pushed below a 42.5
        // dp header plus the status bar height. Without a title, both margins are 0 and the shadow
        // is hidden.
        if (titleVisible) {
            setMargins(findViewById<FrameLayout>(R.id.flRoot), 0, dp2px(RADIUS_HEIGHT_MARGIN), 0, 0)
            setMargins(findViewById<RelativeLayout>(R.id.rlContentView), 0, dp2px(CONTENT_TOP_MARGIN_HEIGHT) + H5StatusBarUtils.getStatusBarHeight(this), 0, 0)
            findViewById<MogovShadowLayout>(R.id.mslShadowView).visibility = View.VISIBLE
        } else {
            setMargins(findViewById<RelativeLayout>(R.id.rlContentView), 0, 0, 0, 0)
            setMargins(findViewById<FrameLayout>(R.id.flRoot), 0, 0, 0, 0)
            findViewById<MogovShadowLayout>(R.id.mslShadowView).visibility = View.GONE
        }
    }
}
