/*
 * Serves as the base that each screen extending it inherits. Before super.onCreate it adjusts
 * saved-state class loading on Android 10 and translucent theming on Android 8.0. After that it
 * applies the stored language, subscribes to the untrusted-device, transparent-page-finish and
 * forced-logout events, styles the status bar and adds network lifecycle observation. One loading
 * dialog and one message dialog are kept in fields and reused, so showDialog, dismissDialog and
 * showMessageDialog share that state. An untrusted-device event goes through an idle handler to
 * showUntrustedDeviceDialog, which throttles on the shared lastUnbindTime and, on confirm, either
 * switches to the main account or clears the session and restarts into login.
 */
package com.alibaba.yihutong.common

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.TypedArray
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.alibaba.yihutong.common.base.MpaasWebAcitvity
import com.alibaba.yihutong.common.base.ShortcutWebActivity
import com.alibaba.yihutong.common.events.ForceLogoutEvent
import com.alibaba.yihutong.common.events.TransparentPageFinishEvent
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.h5plugin.event.UntrustedDeviceEvent
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageUtil
import com.alibaba.yihutong.common.h5plugin.login.UserInfoRepository
import com.alibaba.yihutong.common.manager.EventManager
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alibaba.yihutong.common.net.login.model.LoginResultData
import com.alibaba.yihutong.common.utils.DarkModeUtil
import com.alibaba.yihutong.common.utils.FontScaleUtils
import com.alibaba.yihutong.common.utils.FontSizeManager
import com.alibaba.yihutong.common.utils.MoGovActivityManager
import com.alibaba.yihutong.common.utils.SharedPrefsUtil
import com.alibaba.yihutong.common.utils.ThreadHelper
import com.alibaba.yihutong.common.utils.annotation.NetworkListener
import com.alibaba.yihutong.common.utils.extension.compatLanguageContext
import com.alibaba.yihutong.common.utils.extension.restartApp
import com.alibaba.yihutong.common.utils.extension.wrapBaseContext
import com.alibaba.yihutong.common.utils.isForegroundApp
import com.alibaba.yihutong.common.utils.manager.NetworkLifecycleManager
import com.alibaba.yihutong.common.utils.showNetworkErrorToast
import com.alibaba.yihutong.common.view.MessageDialog
import com.alibaba.yihutong.common.view.dialog.ConfirmDialog
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.gyf.immersionbar.ImmersionBar
import com.dratador.shortcut.core.Shortcut
import com.dratador.shortcut.core.ShortcutCore
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicLong
import mo.gov.safp.utils.widget.LoadingDialog
import mo.gov.safp.utils.LoggerService
import com.alibaba.android.arouter.launcher.ARouter
import app.filetransfer.UserCenterManager

/**
 * 基类Activity:BaseActivity
 */
open class BaseActivity : BaseAppCompatActivity() {

    /**
     * Held in the companion, so every instance of every subclass shares one throttle timestamp.
     * The untrusted-device dialog therefore shows at most once per five seconds across the whole
     * app, not once per activity.
     */
    companion object {
        //上次弹出不可信设备提示的时间
        var lastUnbindTime = AtomicLong(0)
    }

    /**
     * Built by showDialog and set back to null by dismissDialog, so this activity tracks at most
     * one loading dialog at a time.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Reused by showMessageDialog while it is still showing. The ForceLogoutEvent observer
     * registered in onCreate dismisses it.
     */
    private var mMessageDialog: MessageDialog? = null
    /**
     * Set to true by onPause and cleared just before a pin request, so the delayed check in
     * addNewDesktopShotCut only sees pauses that happen after the request. onResume also clears it
     * when the resume follows the pause within 100 ms.
     */
    var isPause = false
    /**
     * Time in milliseconds of the last onPause; onResume compares against it.
     */
    var system: Long = 0
    var interceptBackEvent: Boolean? = false
    private val weakReference: WeakReference<FragmentActivity> by lazy {
        WeakReference(this)
    }

    /**
     * Its only use in this class is queryMainUser.
     */
    var mUserRepository = UserInfoRepository(AppContextHolder.get())

    //不可信终端提示弹出窗
    private val mUntrustedDeviceObserver: Observer<UntrustedDeviceEvent> =
        Observer<UntrustedDeviceEvent> { event ->
            Looper.myQueue().addIdleHandler {
                //如果当前处在这个页面则展示不可信设备弹出框
                if (MoGovActivityManager.INSTANCE.getTopActivity() == this) {
                    // This runs inside an idle handler, and only when this activity is the top
                    // one. A null or empty event message falls back to the default logout hint
                    // string.
                    if (TextUtils.isEmpty(event.message)) {
                        showUntrustedDeviceDialog(getString(R.string.home_device_logout_hint))
                    } else {
                        showUntrustedDeviceDialog(event.message)
                    }
                }
                // Returning false removes the idle handler after its first run, so each event
                // makes at most one attempt to show the dialog.
                false
            }
        }

    private var mDelegate: AppCompatDelegate? = null

    /**
     * Looks up the platform's internal Window styleable array and the hidden static
     * ActivityInfo.isTranslucentOrFloating(TypedArray) by reflection, then calls it with the
     * current theme's attributes. Any reflection failure is printed and the method reports false.
     */
    private fun isTranslucentOrFloating(): Boolean {
        var isTranslucentOrFloating = false
        try {
            val styleableRClass = Class.forName("com.android.internal.R\$styleable")
            val windowStyleable = styleableRClass.getField("Window")[null] as IntArray
            val a: TypedArray = obtainStyledAttributes(windowStyleable)
            val m: Method =
                ActivityInfo::class.java.getMethod(
                    "isTranslucentOrFloating", TypedArray::class.java
                )
            m.isAccessible = true
            isTranslucentOrFloating = m.invoke(null, a) as Boolean
            m.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isTranslucentOrFloating
    }

    /**
     * Shows the loading dialog on the main thread, removes child-account data, then logs out
     * locally. A non-zero result code navigates to the home route with govTabIndex "0". In every
     * case the loading dialog is dismissed through the main thread, because the thread the
     * callback runs on is not assumed.
     */
    @SuppressLint("AutoDispose")
    private fun switchMainAccount() {
        ThreadHelper.runOnMainThread {
            showDialog()
        }
        UserCenterManager.getInstance().removeChildKvData()
        UserCenterManager.getInstance().logoutWithoutServer { code ->
            if (code != 0) {
                ARouter.getInstance().build("/home/main")
                    .withString("govTabIndex", "0")
                    .navigation()
            }
            ThreadHelper.runOnMainThread {
                dismissDialog()
            }
        }
    }

    /**
     * Registers the key for watching, then reads its current value and stores it in shared
     * preferences under the same key, but only when the value is non-null. A null service throws
     * on !!, the catch prints it, and that key is skipped without affecting the others.
     */
    protected open fun addConfigKey(key: String) {
        try {
            var configService = ServiceProvider.getConfigService()
            configService!!.watchKey(key)
            var configService2 = ServiceProvider.getConfigService()
            val value = configService2!!.getConfig(key)
            if (value != null) {
                SharedPrefsUtil.putString(this, key, value)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Below API 26 this only shows an information dialog and sends no H5 callback. On API 26 and
     * above it returns silently when the launcher cannot pin shortcuts. Otherwise it asks to pin a
     * fixed-id shortcut that opens ShortcutWebActivity, and checks the outcome 1.5 s later.
     */
    fun addNewDesktopShotCut(context: H5BridgeContext?) {
        if (Build.VERSION.SDK_INT < 26) {
            val builder = MessageDialog.Builder(this@BaseActivity)
            builder.setTitle(getString(R.string.splash_prompt))
            builder.setContent(getString(R.string.shortcut_version_low))
            builder.setConfirmText(getString(R.string.common_confirm_hint))
            builder.setCancelText(getString(R.string.common_cancel_hint))
            builder.setShowTitleDivider(false)
                    .setShowClose(false)
                    .setShowCancel(false)
                    .setBlockCancel {

                    }
                    .build().show()
        } else {
            if (!ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
                return
            }
            val intent = Intent(this, ShortcutWebActivity::class.java)
            intent.putExtra("key", "value")
            intent.action = Intent.ACTION_MAIN
            val shortcut = ShortcutInfoCompat.Builder(this, "shortcutCompatId")
                    .setShortLabel(getString(R.string.shortcut_qrcode))
                    .setLongLabel(getString(R.string.shortcut_qrcode))
                    .setIcon(IconCompat.createWithResource(this, R.drawable.qrcode))
                    .setIntent(intent)
                    .build()
            // The result intent, wrapped in a broadcast PendingIntent, is the pin success
            // callback. From API 31 a mutability flag is mandatory, so FLAG_IMMUTABLE is chosen
            // there.
            val shortcutInfo = ShortcutManagerCompat.createShortcutResultIntent(this, shortcut)
            val successCallback = PendingIntent.getBroadcast(
                this,
                0,
                shortcutInfo,
                if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            )
            // Cleared here so that only a pause caused after this point, such as by the system pin
            // prompt, counts in the delayed check.
            isPause = false
            ShortcutManagerCompat.requestPinShortcut(
                this,
                shortcut,
                successCallback.intentSender
            )
            // After 1500 ms, a missing shortcut with no pause shows a non-cancelable dialog whose
            // confirm opens the shortcut settings. Every other case answers the H5 caller.
            // Example: the pin prompt pauses the activity, so isPause is true, and the condition
            // !exists && !isPause is false even if the shortcut is absent, so the H5 response is
            // sent.
            Handler().postDelayed({
                if (!ShortcutCore().isShortcutExit(this@BaseActivity, "shortcutCompatId", "") && !isPause) {
                    val title = getString(R.string.shortcut_title)
                    val msg = getString(R.string.shortcut_content)
                    val confirm = getString(R.string.shortcut_confirm)
                    val confirmDialog =
                            ConfirmDialog(this@BaseActivity, title, msg, confirm, true)
                    confirmDialog.setConfirmListener(object :
                            ConfirmDialog.ConfirmListener {
                        override fun onConfirm() {
                            Shortcut.getSingleInstance().openSetting(this@BaseActivity)
                            confirmDialog.dismiss()
                        }

                        override fun onCancel() {
                        }
                    })
                    confirmDialog.setCancelable(false)
                    confirmDialog.show()
                } else {
                    callbackToH5(context, H5Response(true, "true已添加，false未添加"))
                }
            }, 1500)
        }
    }

    /**
     * Does nothing while the activity is finishing, and then the reference is kept. Otherwise it
     * dismisses the dialog and clears the field, so the next showDialog builds a fresh one.
     */
    open fun dismissDialog() {
        if (!isFinishing && loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
    }

    /**
     * Copies fourteen fixed keys in order through addConfigKey. A failure on one key does not stop
     * the rest. Subclasses may override this to change the set.
     */
    protected open fun fetchRemoteConfig() {
        addConfigKey("Global_Url_Header_WhiteList")
        addConfigKey("Global_WebView_Back_WhiteList")
        addConfigKey("Global_WebView_Title_InterceptList")
        addConfigKey("Register_Page_Path")
        addConfigKey("Remote_Url_Path")
        addConfigKey("Help_Page_Path")
        addConfigKey("Entity_Help_Page_Path")
        addConfigKey("JS_Permission_List")
        addConfigKey("Reset_Password_Path")
        addConfigKey("WebView_Access_WhiteList")
        addConfigKey("phoneNum")
        addConfigKey("Profile_Path")
        addConfigKey("Hide_Title")
        addConfigKey("Global_Url_Header_AUTH")
    }

    /**
     * While compatFontScale() is true, every resource lookup returns resources rescaled to the
     * font scale held by FontSizeManager. A subclass returning false gets the unmodified
     * resources.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        if (compatFontScale()) {
            return FontScaleUtils.changeResourcesFontScale(
                this,
                resources,
                FontSizeManager.getInstance().fontScale
            )
        }
        return resources
    }

    /**
     * Android 10 上为保存的状态 Bundle 及其中的子 Bundle 设置当前的 ClassLoader
     */
    fun intercept(context: Context?, bundle: Bundle?) {
        // A null bundle, as on a first launch, means there is nothing to fix.
        if (bundle == null) {
            return
        }
        // The version check is repeated here, so direct calls on any version other than API 29 are
        // no-ops.
        val intercept = Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
        if (context != null && intercept) {
            // Sets this activity class's loader on the outer bundle, then on each nested Bundle
            // under the lifecycle saved-state registry key, so app-defined Parcelable classes
            // inside them can be unparceled.
            bundle.classLoader = context.javaClass.classLoader
            bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")?.apply {
                keySet()?.forEach {
                    val any = get(it)
                    if (any is Bundle) {
                        any.classLoader = context.javaClass.classLoader
                    }
                }
            }
        }
    }

    /**
     * Only "NONE" acts: while the app is in the foreground it shows the network error toast with
     * argument 3. A null type and every other value do nothing.
     */
    @NetworkListener(type = "WIFI")
    open fun network(type: String?) {
        type?.apply {
            when (this) {
                "NONE" -> {
                    if (this@BaseActivity.isForegroundApp(packageName)) {
                        R.string.common_network_error.showNetworkErrorToast(this@BaseActivity, 3)
                    }
                }
                "AUTO" -> {}
                "WIFI" -> {}
                "CMWAP" -> {}
                "CMNET" -> {}
                else -> {}
            }
        }
    }

    /**
     * The language context is re-applied before super handles the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        this.compatLanguageContext()
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // Each step before super.onCreate sits in its own try/catch, so a failure in either
            // never prevents super.onCreate from running.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                intercept(this, savedInstanceState)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // On API 26 only, a translucent or floating theme is swapped for TranslucentActivity2.
            // This has to happen before super.onCreate creates the window.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
                setTheme(R.style.TranslucentActivity2)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onCreate(savedInstanceState)
        // The saved language is applied after super.onCreate and before the observers and the
        // status bar are set up.
        LanguageUtil.setAppLanguage(this,LanguageUtil.getLocaleByLanguage(LanguageSPManager.getInstance().language))
        //监听不可信终端登录通知，弹出提示并强制退出
        EventManager.observe(
            this,
            UntrustedDeviceEvent::class.java,
            mUntrustedDeviceObserver
        )
        // A finished transparent page closes this activity's loading dialog.
        EventManager.observe(this, TransparentPageFinishEvent::class.java) {
            dismissDialog()
        }
        //接收强制登出事件，销毁对应的消息Dialog
        EventManager.observe(this, ForceLogoutEvent::class.java) {
            if (mMessageDialog != null && mMessageDialog!!.isShowing) {
                mMessageDialog!!.dismiss()
            }
        }
        setStatusBar()
        // The network lifecycle observer is only added above API 24.
        if (Build.VERSION.SDK_INT > 24) {
            lifecycle.addObserver(NetworkLifecycleManager.getInstance())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy.
        this.dismissDialog()
    }

    override fun onPause() {
        super.onPause()
        // Records the pause time for the 100 ms comparison in onResume.
        system = System.currentTimeMillis()
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        // Example: a pause at t=1000 and a resume at t=1050 gives 50 < 100, so isPause becomes
        // false. A resume at t=1200 leaves it true.
        if (System.currentTimeMillis() - this.system < 100) {
            this.isPause = false
        }
    }

    /**
     * Uses the subclass's getStatusBarLightFont() when it is non-null, and dark mode otherwise. A
     * true flag means light icons, so statusBarDarkFont receives its inverse; for example, dark
     * mode gives dark font false. When fitSystemWindows() is false the bar is transparent and
     * content draws beneath it.
     */
    open fun setStatusBar() {
        var flag = getStatusBarLightFont()
        if (flag == null) {
            flag = DarkModeUtil.isDarkMode(this)
        }
        var bean = ServiceProvider.getLoggerService()
        if (bean != null) {
            bean.debug(
                "H5PluginManager", "深色模式:$flag" +
                    " 不侵入状态栏:${fitSystemWindows()} "
            )
        }
        ImmersionBar.with(this)
                .statusBarColor(if (fitSystemWindows()) getStatusBarColor() else android.R.color.transparent)
                .fitsSystemWindows(fitSystemWindows())
                .statusBarDarkFont(!flag!!)
                .init()
    }

    /**
     * Builds a non-cancelable permission prompt. Cancel only finishes when finish is true. Confirm
     * opens this package's application details settings with request code 2003 and then optionally
     * finishes.
     */
    fun showCloseDialog(finish: Boolean) {
        val builder = MessageDialog.Builder(this@BaseActivity)
        builder.setTitle(getString(R.string.splash_prompt))
        builder.setContent(getString(R.string.splash_per))
        builder.setConfirmText(getString(R.string.splash_confirm))
        builder.setCancelText(getString(R.string.splash_cancel))
        builder.setShowTitleDivider(false)
                .setShowClose(false)
                .setShowCancel(true)
                .setBlockCancel {
                    if (finish) finish()
                }
                .setBlockConfirm {
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    )
                    val uri: Uri = Uri.fromParts(
                        "package",
                        packageName, null
                    )
                    intent.data = uri
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivityForResult(intent, 2003)
                    if (finish) finish()
                }
        val dialog = builder.build()
        dialog.setCancelable(false)
        dialog.show()
    }

    @JvmOverloads
    open fun showDialog(msg: String? = resources.getString(R.string.common_please_wait)) {
        if (!isFinishing && !isDestroyed) {
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog!!.setMessage(msg)
                return
            }
            loadingDialog = LoadingDialog(this)
            loadingDialog!!.setMessage(msg)
            loadingDialog!!.show()
        }
    }

    /**
     * A new dialog is built only when none exists or the current one is hidden. While one is
     * showing, the new title, message and callback are ignored and the existing dialog is shown
     * again. Either way it becomes non-cancelable.
     */
    protected fun showMessageDialog(
        context: Context,
        title: String?,
        msg: String?,
        confirmText: String,
        blockConfirm: () -> Unit
    ) {
        if (mMessageDialog == null || !mMessageDialog!!.isShowing) {
            val builder = MessageDialog.Builder(context)
            builder.setTitle(title)
            builder.setContent(msg)
            builder.setShowTitleDivider(false)
                    .setShowClose(false)
                    .setConfirmText(confirmText)
                    .setBlockConfirm(blockConfirm)
                    .setShowCancel(false)
                    .setMaterialDesign(false)
            mMessageDialog = builder.build()
        }
        mMessageDialog?.setCancelable(false)
        mMessageDialog?.show()
    }

    /**
     * 展示不可信设备
     */
    fun showUntrustedDeviceDialog(message: String?) {
        // Inside MpaasWebAcitvity the calling thread waits 500 ms before the checks below run.
        if (this is MpaasWebAcitvity) {
            Thread.sleep(500L)
        }
        // No dialog is shown when the user is not logged in, or when MpaasWebAcitvity.destory is
        // set.
        if (!UserCenterManager.getInstance().isLoggedIn) {
            return
        }
        if (MpaasWebAcitvity.destory) {
            return
        }
        // Example: a dialog shown at t=10000 and a call at t=14000 gives 4000 < 5000, so the call
        // returns. A call at t=15000 proceeds.
        if (System.currentTimeMillis() - lastUnbindTime.get() < 5 * 1000) {
            return
        }
        // The timestamp is stored before the dialog is shown, so concurrent events inside the
        // window are dropped.
        lastUnbindTime.set(System.currentTimeMillis())
        val title = getString(R.string.warm_prompt)
        val confirmText = getString(R.string.i_know)
        showMessageDialog(this, title, message, confirmText) {
            // A child account falls back to the main account. Otherwise ForceLogoutEvent is sent
            // first so every observer closes its message dialog, then the session is cleared and
            // the app restarts. After 150 ms the login route opens with isForceLogout set to true.
            if (UserCenterManager.getInstance().cachedUser.isChild) {
                switchMainAccount()
            } else {
                EventManager.send(
                    ForceLogoutEvent::class.java, ForceLogoutEvent()
                )
                if (UserCenterManager.getInstance().isLoggedIn) {
                    UserCenterManager.getInstance().clearSession()
                }
                restartApp()
                Handler().postDelayed({
                    ARouter.getInstance().build("/account/login_activity")
                        .withBoolean("isForceLogout", true)
                        .navigation()
                }, 150)
            }
        }
    }

    private fun queryMainUser(): LoginResultData {
        return mUserRepository.queryMainUser()
    }

    /**
     * Read by setStatusBar both for the bar color and for fitsSystemWindows.
     */
    open fun fitSystemWindows(): Boolean = true

    open fun getPageDrawerEnable(): Boolean = false

    /**
     * Passes compatFontScale() so that a subclass opt-out also applies to the base context, not
     * only to getResources.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase.wrapBaseContext(compatFontScale()))
    }

    /**
     * Returning false opts out of both the wrapped base context and the rescaled resources.
     */
    protected open fun compatFontScale(): Boolean = true

    /**
     * Returns a color resource id rather than a color value. setStatusBar uses it only when
     * fitSystemWindows() is true.
     */
    open fun getStatusBarColor(): Int {
        return R.color.gov_background_view_color
    }

    /**
     * Null makes setStatusBar follow dark mode. True requests light status bar icons.
     */
    open fun getStatusBarLightFont(): Boolean? {
        return null
    }

}
