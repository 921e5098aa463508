/*
 * Extends the H5 web chrome client so a hosted page gets console logging, guarded JS alerts,
 * filtered titles, full-screen custom views and file uploads. Progress callbacks hide the loading
 * view, log a page-load event once per URL, and on a register page may send one ReloadEvents. A
 * file chooser request passes a host whitelist check and a runtime permission request, then opens
 * a system chooser that offers camera or video capture next to a content picker. The upload
 * callback and capture URIs are kept in the companion so that code handling the PICKER activity
 * result can reach them. Full screen works by adding a black FrameLayout to the decor view and
 * forcing landscape, and hideCustomView undoes it.
 */
package com.alibaba.yihutong.common.web

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.MimeTypeMap
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE
import android.widget.FrameLayout

import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat
import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson.JSON
import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager
import com.alibaba.yihutong.common.manager.EventManager
import com.alibaba.yihutong.common.model.LoginWhite
import com.alibaba.yihutong.common.repository.kv.KVStorageService
import com.alibaba.yihutong.common.utils.ServiceLocator
import com.alibaba.yihutong.common.utils.ThreadHelper
import com.alibaba.yihutong.common.utils.getUrlHost
import com.alibaba.yihutong.common.utils.matchTitlePattern
import com.alibaba.yihutong.common.utils.requestPermissions
import com.alibaba.yihutong.common.whitelist.WhiteListManager
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.nebula.view.AbsTitleView
import com.alipay.mobile.nebula.webview.APFileChooserParams
import com.alipay.mobile.nebula.webview.APJsResult
import com.alipay.mobile.nebula.webview.APWebChromeClient
import com.alipay.mobile.nebula.webview.APWebView
import com.alipay.mobile.nebulacore.core.H5PageImpl
import com.alipay.mobile.nebulacore.web.H5WebChromeClient
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * Wraps a page in an Activity; the file chooser casts context to FragmentActivity and the
 * superclass call casts page to H5PageImpl. The nullable flags are compared with == true or ==
 * false, so null matches neither test; a null home, for example, skips the page-load event unless
 * isFirstTab is true.
 */
class CustomWebChromeClient(var context: Activity,
                            var page: H5Page?,
                            var loadingView: View? = null,
                            var home:Boolean? = false,
                            var register:Boolean? = false,
                            var titleView: AbsTitleView? = null ,
                            var mUrl:String? = "",
                            var isFirstTab:Boolean? = false,) :H5WebChromeClient(page as H5PageImpl?) {

    /**
     * Companion values are static, so they are shared by every instance; starting a new chooser
     * overwrites the previous callback and URIs.
     */
    companion object{
        /**
         * Request code passed to startActivityForResult for the chooser.
         */
        val PICKER: Int = 1005
        /**
         * Progress thresholds on the WebView scale of 0 to 100: at 72 the loading view is hidden,
         * and at 99 the page counts as loaded for the page-load event.
         */
        private val PAGE_CAPTURE_END = 99
        private val PAGE_RENDER_END = 72
        private val CUSTOM_TAG = "MogovWebChromeTag"
        private val CUSTOM_DEBUG_TAG = "WebChromeClientDebugTag"
        /**
         * Set by getPhotoIntent and getVideoIntent and reset to null each time
         * startPhotoPickerIntent runs, so they only describe the latest chooser.
         */
        var outputFileUri: Uri? = null
        var videoFileUri: Uri? = null
        var filePathCallback: ValueCallback<Array<Uri>>? = null//图片上传回调
    }

    /**
     * Non-null exactly while a custom view is shown; showCustomView and hideCustomView use it as
     * their state flag.
     */
    private var mFullScreenContainer: FrameLayout? = null
    /**
     * Once true, reloadRegisterPage sends no more events; nothing in this class sets it back to
     * false.
     */
    private var mReload = false

    //保存各 URL 是否已截图
    private val mCaptureUrlScreenMap: MutableMap<String?, Boolean?> = LinkedHashMap<String?, Boolean?>()

    /**
     * Only adds a debug log line; the base client still decides the return value.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        val loggerService = ServiceProvider.getLoggerService()
        loggerService?.debug(
            CUSTOM_DEBUG_TAG,
            "onConsoleMessage,Level:${consoleMessage?.messageLevel()?.name},Message:${consoleMessage?.message()},SourceId:${consoleMessage?.sourceId()},LineNumber:${consoleMessage?.lineNumber()}"
        )
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        hideCustomView()
    }

    /**
     * When the base alert handling throws, the result is cancelled so the page's alert call is
     * answered, and true reports the alert as handled.
     */
    override fun onJsAlert(webView: APWebView?, url: String?, message: String?, result: APJsResult?): Boolean {
        val loggerService = ServiceProvider.getLoggerService()
        loggerService?.debug(CUSTOM_TAG, "onJsAlert:$url,$message")
        try {
            return super.onJsAlert(webView, url, message, result)
        } catch (e: Exception) {
            val loggerService = ServiceProvider.getLoggerService()
            loggerService?.error(CUSTOM_TAG, "onJsAlert Error:$url,${e.message}")
            result?.cancel()
            return true
        }
    }

    /**
     * Example: progress 80 hides the loading view only; progress 100 on a new URL also records it
     * and logs the event 500 ms later. A later callback at 100 for the same URL finds true in the
     * map and logs nothing.
     */
    override fun onProgressChanged(view: APWebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (newProgress >= PAGE_RENDER_END) {
            loadingView?.visibility = View.GONE
        }
        if (newProgress >= PAGE_CAPTURE_END && ("about:blank") != view?.url) {
            var urlPageViewHasRendered = mCaptureUrlScreenMap[view?.url]
            if (home == false || isFirstTab == true) { //非首页或首个 Tab 时才截图，避免重复截图
                //初始化缓存
                if (urlPageViewHasRendered == null || !urlPageViewHasRendered) {
                    mCaptureUrlScreenMap[view?.url] = true
                    ThreadHelper.postDelayed({ startCaptureScreen(view?.url) }, 500)
                }
            }
        }
        // Runs on every progress step, whatever the thresholds above decided.
        reloadRegisterPage(newProgress, view?.url)
    }

    override fun onReceivedTitle(view: APWebView?, title: String?) {
        super.onReceivedTitle(view, title)
        val loggerService = ServiceProvider.getLoggerService()

        loggerService?.debug(CUSTOM_TAG, "onReceivedTitle,url:${view?.url},title:$title")
        // The title is set only when it passes matchTitlePattern and the URL fails
        // WhiteListManager.checkWebPermission.
        if (view != null && title.matchTitlePattern() && !WhiteListManager.checkWebPermission(view.url)) {
            titleView?.setTitle(title)
        }
    }

    override fun onShowCustomView(view: View, callback: APWebChromeClient.CustomViewCallback) {
        super.onShowCustomView(view, callback)
        showCustomView(view, callback)
    }

    /**
     * A host outside the input whitelist gets null at once, which answers the page's file input
     * with no files. API 33 and up asks for the three media read permissions, while older versions
     * ask for storage read and camera. In both success branches the accept types and multiple mode
     * are read again from fileChooserParams, and the allowMultiple argument is not used. A denied
     * permission also answers null.
     */
    override fun openFileChooser(
        filePathCallback: ValueCallback<*>?,
        allowMultiple: Boolean,
        fileChooserParams: APFileChooserParams?
    ) {
        try {
            if(!isInInputList()) {
                (filePathCallback as? ValueCallback<Array<Uri>>)?.onReceiveValue(null)
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissions(
                    context as FragmentActivity, fail = {
                        (filePathCallback as? ValueCallback<Array<Uri>>)?.onReceiveValue(null)
                    },
                    permission = *arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO
                    ),
                    success = {
                        val acceptTypes: Array<String> =
                            fileChooserParams!!.acceptTypes
                        val allowMultiple: Boolean =
                            fileChooserParams.mode == MODE_OPEN_MULTIPLE
                        val intent = fileChooserParams.createIntent()
                        startPhotoPickerIntent(
                            filePathCallback as ValueCallback<Array<Uri>>,
                            intent,
                            acceptTypes,
                            allowMultiple
                        )
                    }
                )
            } else {
                requestPermissions(
                    context as FragmentActivity,
                    fail = {
                        (filePathCallback as? ValueCallback<Array<Uri>>)?.onReceiveValue(null)
                    },
                    permission = *arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    ),
                    success = {
                        val acceptTypes: Array<String> =
                            fileChooserParams!!.acceptTypes
                        val allowMultiple: Boolean =
                            fileChooserParams.mode == MODE_OPEN_MULTIPLE
                        val intent = fileChooserParams.createIntent()
                        startPhotoPickerIntent(
                            filePathCallback as ValueCallback<Array<Uri>>,
                            intent,
                            acceptTypes,
                            allowMultiple
                        )
                    }
                )
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Stores the callback, clears both capture URIs and adds a capture intent for each media kind
     * the accept types allow. The content picker becomes EXTRA_INTENT of an ACTION_CHOOSER, and
     * the capture intents become its initial intents. Example: accept types [".png"] map to
     * "image/png", which contains "image", so only the photo intent is added. Errors are printed,
     * and the method returns true in every case.
     */
    fun startPhotoPickerIntent(
        callback: ValueCallback<Array<Uri>>,
        intent: Intent?,
        acceptTypes: Array<String>,
        allowMultiple: Boolean
    ): Boolean {
        try {
            filePathCallback = callback
            outputFileUri = null
            videoFileUri = null

            var pickerIntent: Intent? = null
            val intentList: MutableList<Intent> = ArrayList()

            if (acceptsImages(acceptTypes)) {
                intentList.add(getPhotoIntent())
            }
            if (acceptsVideo(acceptTypes)) {
                intentList.add(getVideoIntent())
            }

            pickerIntent = getFileChooserIntent(acceptTypes, allowMultiple)

            val chooserIntent = Intent(Intent.ACTION_CHOOSER)
            chooserIntent.putExtra(Intent.EXTRA_INTENT, pickerIntent)
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray<Parcelable>())

            context.startActivityForResult(chooserIntent, PICKER)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * API 29 and up gets a MediaStore row from createImageUri or createVideoUri. Older versions
     * make a file under the app's external files dir and wrap it with the FileProvider authority
     * packageName + ".common.fileprovider" on API 24 and up, or as a file URI before that. The !!
     * on the result throws when no URI could be made, and startPhotoPickerIntent's catch receives
     * it.
     */
    private fun getOutputUri(intentType: String): Uri {
        var capturePath: File? = null
        var imagePath = ""
        var prefix = ""
        var suffix = ""
        if (intentType == MediaStore.ACTION_IMAGE_CAPTURE) {
            imagePath = Environment.DIRECTORY_PICTURES
            prefix = "image-"
            suffix = ".jpg"
        } else if (intentType == MediaStore.ACTION_VIDEO_CAPTURE) {
            imagePath = Environment.DIRECTORY_MOVIES
            prefix = "video-"
            suffix = ".mp4"
        }

        // 获取uri
        var uri: Uri? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (intentType == MediaStore.ACTION_IMAGE_CAPTURE) {
                uri = createImageUri(context)
            } else if (intentType == MediaStore.ACTION_VIDEO_CAPTURE) {
                uri = createVideoUri(context)
            }
        } else {
            try { capturePath = createImageFile(context, imagePath, prefix, suffix) } catch (e: IOException) { e.printStackTrace() }
            if (capturePath != null) {
                uri = if (Build.VERSION.SDK_INT >= 24)
                    FileProvider.getUriForFile(context, "${context.packageName}.common.fileprovider", capturePath) else Uri.fromFile(capturePath)
            }
        }
        return uri!!
    }

    private fun getCapturedFile(intentType: String): File? {
        val prefix: String
        val suffix: String
        var dirType: String?
        when (intentType) {
            MediaStore.ACTION_IMAGE_CAPTURE -> {
                prefix = "image-"
                suffix = ".jpg"
                dirType = Environment.DIRECTORY_PICTURES
            }
            MediaStore.ACTION_VIDEO_CAPTURE -> {
                prefix = "video-"
                suffix = ".mp4"
                dirType = Environment.DIRECTORY_MOVIES
            }
            else -> {
                prefix = ""
                suffix = ""
                dirType = null
            }
        }
        val fileName = "$prefix${System.currentTimeMillis()}$suffix"
        val baseDir = context.getExternalFilesDir(null)
        if (!baseDir!!.exists()) {
            baseDir.mkdir()
        }

        val storageDir: File = File(baseDir, fileName)
        if(!storageDir.exists()){
            storageDir.mkdir()
        }
        return storageDir
    }

    /**
     * The accept types are converted to MIME types first, then tested for the substring "image" or
     * for an empty list.
     */
    private fun acceptsImages(types: Array<String>): Boolean {
        val mimeTypes = getAcceptedMimeType(types)
        return isArrayEmpty(mimeTypes) || arrayContainsString(mimeTypes, "image")
    }

    private fun acceptsVideo(types: Array<String>): Boolean {
        val mimeTypes = getAcceptedMimeType(types)
        return isArrayEmpty(mimeTypes) || arrayContainsString(mimeTypes, "video")
    }

    /**
     * 获取Intent
     */
    private fun getFileChooserIntent(acceptTypes: String): Intent {
        var types: String = acceptTypes
        if (types.length == 0) {
            types = DEFAULT_MIME_TYPES
        } else {
            types = if (acceptTypes.matches(Regex("\\.\\w+"))) {
                val t = acceptTypes.replace(".", "")
                val mimeType = getMimeTypeFromExtension(t)
                mimeType
            } else {
                types
            }
        }
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = types
        return i
    }

    private fun getFileChooserIntent(acceptTypes: Array<String>, allowMultiple: Boolean): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, getAcceptedMimeType(acceptTypes))
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
        return intent
    }

    /**
     * Besides building the intent, this stores the target URI in outputFileUri, which is how the
     * captured photo's location stays reachable after the camera returns.
     */
    private fun getPhotoIntent(): Intent {
        val action = MediaStore.ACTION_IMAGE_CAPTURE
        val intent = Intent(action)
        outputFileUri = getOutputUri(action)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
        return intent
    }

    private fun getVideoIntent(): Intent {
        val action = MediaStore.ACTION_VIDEO_CAPTURE
        val intent = Intent(action)
        videoFileUri = getOutputUri(action)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoFileUri)
        return intent
    }

    /**
     * Looks up the MIME type for a file extension.
     */
    private fun getMimeTypeFromExtension(extension: String?): String {
        var type: String? = null
        if (extension != null) {
            val map = MimeTypeMap.getSingleton()
            type = map.getMimeTypeFromExtension(extension)
        }
        return type!!
    }

    /**
     * 创建图片uri（Android Q 及以上）
     * [context] 上下文
     */
    private fun createImageUri(context: Context): Uri? {
        return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.TITLE, System.currentTimeMillis())
            }
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        } else {
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.TITLE, System.currentTimeMillis())
            }
            context.contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues)
        }
    }

    /**
     * 创建图片文件，存储不可用时返回 null
     * [context] 上下文
     * [baseDir] 默认存储路径
     * [prefix]  属性前缀
     * [suffix]  属性后缀
     */
    private fun createImageFile(
        context: Context, baseDir: String, prefix: String, suffix: String
    ): File? {
        val timeFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val fileName = "$prefix$timeFormat$suffix"
        val storageDir: File = context.getExternalFilesDir(baseDir)!!
        if (!storageDir.exists()) {
            storageDir.mkdir()
        }
        val file = File(storageDir, fileName)
        if (Environment.MEDIA_MOUNTED == EnvironmentCompat.getStorageState(file)) {
            return file
        }
        return null
    }

    /**
     * 创建视频uri（Android Q 及以上）
     * [context] 上下文
     */
    private fun createVideoUri(context: Context): Uri? {
        return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val contentValues = ContentValues().apply {

            }
            context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
        } else {
            val contentValues = ContentValues().apply {

            }
            context.contentResolver.insert(MediaStore.Video.Media.INTERNAL_CONTENT_URI, contentValues)
        }
    }

    /**
     * 将扩展名形式的类型（如 .jpg）转换为 MIME 类型
     * @return String[] mimetypes
     */
    private fun getAcceptedMimeType(types: Array<String>): Array<String?> {
        if (isArrayEmptyNoNull(types)) {
            return arrayOf<String?>(DEFAULT_MIME_TYPES)
        }
        val length = types.size
        val mimeTypes: Array<String?> = arrayOfNulls<String>(types.size)
        var i = 0
        while (i < length) {
            val t: String = types[i]
            if (t.matches(Regex("\\.\\w+"))) {
                val ext: String = t.replace(".", "")
                val mimeType: String = getMimeTypeFromExtension(ext)
                mimeTypes[i] = mimeType
            } else {
                mimeTypes[i] = t
            }
            i++
        }
        return mimeTypes
    }

    /**
     * Receives the converted array from getAcceptedMimeType.
     */
    private fun isArrayEmpty(arr: Array<String?>): Boolean {
        // when our array returned from getAcceptTypes() has no values set from the webview
        // i.e. <input type="file" />, without any "accept" attr
        // will be an array with one empty string element
        return (arr.size == 0 || ((arr.size == 1 && arr[0]!!.length == 0)))
    }

    private fun isArrayEmptyNoNull(arr: Array<String>): Boolean {
        // when our array returned from getAcceptTypes() has no values set from the webview
        // i.e. <input type="file" />, without any "accept" attr
        // will be an array with one empty string element
        return (arr.isEmpty() || ((arr.size == 1 && arr[0].length == 0)))
    }

     /**
      * Wildcard MIME type used whenever no accept type is given.
      */
     val DEFAULT_MIME_TYPES:String = "*/*"

    private fun arrayContainsString(array: Array<String?>, pattern: String): Boolean {
        for (content in array) {
            if (content!!.contains(pattern)) {
                return true
            }
        }
        return false
    }

    /**
     * 隐藏自定义View
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun hideCustomView() {
        if (mFullScreenContainer == null) {
            return
        }
        val decorView = (context as? Activity)?.window?.decorView as? FrameLayout
        (context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mFullScreenContainer?.removeAllViews()
        decorView?.removeView(mFullScreenContainer)
        mFullScreenContainer = null
        ImmersionBar.with(context).hideBar(BarHide.FLAG_SHOW_BAR).init()
    }

    /**
     * A config value of "true" under "closeInputWhite" allows every page. Otherwise the host is
     * checked against commonList with exact or subdomain matching, then against regularList with
     * regex find, so a match anywhere in the host counts. Patterns that fail to compile are
     * skipped. Any other exception, for example a missing or unparsable cache, makes the result
     * true.
     */
    private fun isInInputList():Boolean{
        return try {
            if (WhiteListManager.getUrlConfigMap()["closeInputWhite"] == "true") {
                return true
            }
            var result = false
            var resultR = false
            val host: String? = getUrlHost(page?.getUrl())
            val inputJs = ServiceLocator.getService(KVStorageService::class.java)
                .getData("Input_List_Cache")
            val inputList: LoginWhite = JSON.parseObject(inputJs, LoginWhite::class.java)
            //正常白名单
            for (item in inputList.commonList) {
                val tempResult = (host != null && isHostOrSubdomain(host, item))
                result = result || tempResult
            }
            if (!result) {
                //正则白名单
                for (itemR in inputList.regularList) {
                    try {
                        val pattern: Pattern = Pattern.compile(itemR)
                        val matcher = pattern.matcher(host)
                        if (matcher.find()) { //包含即可
                            return true
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
            result || resultR
        }catch (e:Exception){
            e.printStackTrace()
            true
        }
    }

    /**
     * Case-insensitive, and leading dots on the entry are ignored. Example: host "m.foo.bar" with
     * entry ".Foo.Bar" gives "foo.bar" and matches through endsWith(".foo.bar"), while host
     * "xfoo.bar" does not match.
     */
    private fun isHostOrSubdomain(host: String, item: String?): Boolean {
        if (item.isNullOrEmpty()) return false
        val h = host.lowercase(Locale.ROOT)
        val d = item.lowercase(Locale.ROOT).trimStart('.')
        if (d.isEmpty()) return false
        return h == d || h.endsWith(".$d")
    }

    /**
     * 注册页加载新地址时发送一次刷新事件；繁体中文或个人信息页时不再刷新
     */
    private fun reloadRegisterPage(newProgress: Int, url: String?) {
        if ("zh-Hant" == LanguageSPManager.getInstance().getLanguage()) {
            mReload = true
            return
        }
        if (register == true && "about:blank" != url) {
            if (url != null && url.contains("personalInfo")) { mReload = true; return }
            if (!TextUtils.equals(mUrl, url) && !mReload) {
                EventManager.send(ReloadEvents::class.java,ReloadEvents())
                mReload = true
            }
        }
    }

    /**
     * 呈现自定义View
     *
     * @param view           view
     * @param customCallback callback
     */
    private fun showCustomView(view: View, customCallback: APWebChromeClient.CustomViewCallback?) {
        if (mFullScreenContainer != null) {
            customCallback?.onCustomViewHidden()
            return
        }
        mFullScreenContainer = FrameLayout(this.context)
        mFullScreenContainer?.setBackgroundColor(Color.BLACK)
        mFullScreenContainer?.addView(view)
        val decorView = (context as? Activity)?.window?.decorView as? FrameLayout
        context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        decorView?.addView(mFullScreenContainer)
        ImmersionBar.with(context).hideBar(BarHide.FLAG_HIDE_BAR).init()
    }

    /**
     * 上报页面加载事件
     *
     * @param url 当前加载的 URL
     */
    private fun startCaptureScreen(url: String?) {
        ServiceProvider.getLoggerService()?.logEventWithValue("app", "onPageLoad", url)
    }

    // 对当前的白屏率进行分析
    fun checkViewWhitePxRatio(url: String) {
        val captureUrlScreen = mCaptureUrlScreenMap[url]
        if (captureUrlScreen == null || !captureUrlScreen!!) {
            startCaptureScreen(url)
        }
    }
}
