/*
 * Bridges the login-related actions of H5 pages to the native user center: login, logout,
 * unbinding child accounts, switching accounts, destroying the account and the cropLogin flag. The
 * container sends each registered action to abstractHandleEvent, which hands it to a private
 * handler. Network work runs on BackgroundExecutor or RxJava io threads, and results go back to
 * the page through the bridge context, often after a delay on the UI thread. Successful logins and
 * switches all end in the companion's onLoginSuccess or onSwitchSuccess, which call bindUser to
 * make the user current and notify other pages. Child-account records live in mUserRepository,
 * which the unbind, switch and avatar paths read and change.
 */
package com.alibaba.yihutong.common.h5plugin.login

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.yihutong.common.AppContextHolder
import com.alibaba.yihutong.common.BaseActivity
import com.alibaba.yihutong.common.R
import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.base.MpaasWebAcitvity
import com.alibaba.yihutong.common.file.FileStorageService
import com.alibaba.yihutong.common.file.PathManager
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.manager.EventManager
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alibaba.yihutong.common.manager.logJsException
import com.alibaba.yihutong.common.manager.parseH5Message
import com.alibaba.yihutong.common.manager.sendMessageToAllH5
import com.alibaba.yihutong.common.net.HttpClient
import com.alibaba.yihutong.common.net.JsonUtils
import com.alibaba.yihutong.common.net.RequestParam
import com.alibaba.yihutong.common.net.UserCenterClient
import com.alibaba.yihutong.common.net.login.model.LoginResultData
import com.alibaba.yihutong.common.net.login.model.ResultContainer
import com.alibaba.yihutong.common.net.rxjava.BaseMaybeObserver
import com.alibaba.yihutong.common.net.rxjava.ResponseFunc
import com.alibaba.yihutong.common.net.rxjava.ServerException
import com.alibaba.yihutong.common.net.rxjava.retryWithDelayMillis
import com.alibaba.yihutong.common.push.MpaasBindManager
import com.alibaba.yihutong.common.security.SecurityOption
import com.alibaba.yihutong.common.service.UserCommonService
import com.alibaba.yihutong.common.utils.BackgroundExecutor
import com.alibaba.yihutong.common.utils.ServiceLocator
import com.alibaba.yihutong.common.utils.ThreadHelper
import com.alibaba.yihutong.common.utils.getCommonRequestHeaderMap
import com.alibaba.yihutong.common.utils.getCommonTraceMap
import com.alibaba.yihutong.common.utils.initSyncChannel
import com.alibaba.yihutong.common.utils.showSuccessToast
import com.alibaba.yihutong.common.whitelist.WhiteListManager
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.mas.adapter.api.MPLogger
import com.mpaas.mgs.adapter.api.MPRpc
import com.mpaas.nebula.adapter.api.MPNebula
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger
import java8.util.Optional
import kotlin.jvm.JvmStatic
import app.filetransfer.UserCenterManager

/**
 * 登录H5插件
 */
class LoginJsPlugin : BaseJsPlugin() {
    // 用户信息
    var mUserRepository: UserInfoRepository = UserInfoRepository(AppContextHolder.get())

    /**
     * 根据白名单配置返回是否启用cropLogin
     */
    private fun cropLogin(event: H5Event, context: H5BridgeContext?) {
        // Only the exact string "false" for cropLoginNew turns it off; a missing key or any other
        // value gives true.
        if ("false" == WhiteListManager.getUrlConfigMap()["cropLoginNew"]) {
            callbackToH5(context, H5Response(true, "", false))
        } else {
            callbackToH5(context, H5Response(true, "", true))
        }
    }

    /**
     * 插入子账户
     */
    private fun insertChildUser(result: LoginResultData) {
        // The flag is set on the same object that loginChildAccount later serialises for the page,
        // so the H5 result also carries isChild as true.
        result.isChild = true
        UserCenterManager.getInstance().upsertUser(result)
    }

    /**
     * Returns true when any euid in the list equals the cached current user's euid. With no cached
     * user or an empty list it returns false. Example: list [a, b] with cached euid b returns true
     * on the second pass.
     */
    private fun isCurrentUnbind(unbindEuids: List<String>): Boolean {
        val user = UserCenterManager.getInstance().cachedUser
        if (user != null) {
            for (euid in unbindEuids) {
                if (!TextUtils.equals(euid, user.euid)) {
                    continue
                }
                return true
            }
        }
        return false
    }

    /**
     * 子账户登录
     */
    private fun loginChildAccount(
        event: H5Event,
        context: H5BridgeContext?
    ) {
        // The blocking RPC and the success check both run on the BackgroundExecutor thread; only
        // the final bridge send is posted to the UI thread.
        val runnable = Runnable {
            try {
                val rpcService = HttpClient.rpcService
                val proxy = rpcService.getRpcProxy(
                    UserCenterClient::class.java
                )
                // The common headers are used twice: as RPC request headers, and merged into the
                // H5 params so the loginChild body carries the same values.
                val headerMap = getCommonRequestHeaderMap()
                val rpcContext = MPRpc.getRpcInvokeContext(proxy)
                rpcContext.setRequestHeaders(getCommonRequestHeaderMap())
                //加入统一公共数据
                if (event.param != null) {
                    // put replaces existing keys, so a header entry overwrites any same-named
                    // param sent by the page.
                    for ((key, value) in headerMap) {
                        event.param.put(key, value)
                    }
                }

                // When loginChild returns null, Optional skips the block and the page gets no
                // callback at all.
                Optional.ofNullable(proxy.loginChild(RequestParam(event.param)))
                    .ifPresent { result ->
                        if (result.success && result.data != null) {
                            //插入
                            insertChildUser(result.data)
                            // Serialised on the background thread; the send is posted to the UI
                            // thread after 2000 ms.
                            val jsonResult = JSON.toJSON(result) as JSONObject
                            ThreadHelper.runOnUiThreadDelayed({
                                context?.sendBridgeResult(jsonResult)
                            }, 2000L)
                        } else {
                            // A failed result, and also a success with null data, is reported
                            // through logJsException with the whole result.
                            logJsException(context, result)
                        }
                    }
            } catch (e: Exception) {
                // Any exception from creating the proxy or from the RPC reaches the page as an
                // error string.
                logJsException(context, e.toString())
            }
        }
        BackgroundExecutor.getInstance().execute(runnable)
    }

    /**
     * Removes the given euids from the local repository. unbindChild calls it only after the
     * server call has succeeded.
     */
    private fun deleteUserByIds(euids: List<String>) {
        mUserRepository.deleteByIds(euids)
    }

    /**
     * Works in the background: the avatar is fetched on io and stored through updateUserAvatar
     * inside the chain. The observer only logs the outcome.
     */
    private fun requestUserAvatar(context: Context, loginResultData: LoginResultData?) {
        if (loginResultData != null) {
            // 请求用户头像
            val euid = loginResultData.euid
            // fromCallable delays the RPC until subscribe. ResponseFunc then turns the response
            // into the String that the rest of the chain expects.
            val upObservable = Maybe.fromCallable {
                val user = JSONObject()
                user.put("euid", euid)
                HttpClient.userCenterClient.userAvatar(user)
            }.map(ResponseFunc())
            // The update map comes after the retry, so only a successful fetch writes the avatar.
            // It runs on the io thread because it sits upstream of observeOn.
            upObservable
                .retryWithDelayMillis()
                .map {
                    updateUserAvatar(euid, it)
                    it
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseMaybeObserver<String>(context) {

                    override fun onMaybeSuccess(avatarUrl: String) {
                        ServiceProvider.getLoggerService()?.debug("requestUserAvatar", "onSuccess")
                    }

                    override fun onError(e: Throwable) {
                        // A ServerException logs its server code and message; any other error logs
                        // the throwable itself.
                        if (e is ServerException) {
                            ServiceProvider.getLoggerService()
                                ?.error(
                                    "requestUserAvatar",
                                    "onError code:" + e.code + " message:" + e.message
                                )
                        } else {
                            ServiceProvider.getLoggerService()
                                ?.error("requestUserAvatar", "onError", e)
                        }
                    }

                    override fun onLogicError(code: Int, message: String?) {
                        ServiceProvider.getLoggerService()?.debug(
                            "requestUserAvatar",
                            "onLogicError code:$code message:$message"
                        )
                    }
                })
        }
    }

    /**
     * Writes only the data part of the container as JSON to the fixed loginResultPath. It uses
     * FileStorageService, resolved through ARouter, with the MPAAS security option.
     */
    private fun saveLoginResult(activity: Activity, resultData: ResultContainer<LoginResultData>) {
        val loginResultJson = JSON.toJSON(resultData.data) as JSONObject
        ARouter.getInstance().navigation(
            FileStorageService::class.java
        ).writeFile(
            activity,
            loginResultJson.toJSONString(),
            PathManager.loginResultPath,
            SecurityOption.MPAAS
        )
    }

    /**
     * 切换账户
     */
    private fun switchAccount(event: H5Event, context: H5BridgeContext?) {
        // A null bean or a null euid both fall through to the invalid-param error at the end.
        val accountBean = parseH5Message(event, context, AccountParam::class.java)
        val euid = accountBean?.euid
        if (accountBean != null && euid != null) {
            Maybe.fromCallable {
                // If no stored user has this euid, the !! throws inside fromCallable. Push is then
                // never unbound, and onError reports code 1 to the page.
                queryUserById(euid)!!
            }.map { user ->
                UserCenterManager.getInstance().unbindPush()
                // Push is unbound before onSwitchSuccess binds the new user through bindUser. Both
                // run on the io thread because this map is upstream of observeOn.
                onSwitchSuccess(user, event, context, null)
                user
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseMaybeObserver<LoginResultData>(event.activity) {

                    // Runs on the main thread, so the toast appears only when the lookup and
                    // onSwitchSuccess returned without throwing.
                    override fun onMaybeSuccess(data: LoginResultData) {
                        ServiceProvider.getLoggerService()?.debug("switchAccount", "onSuccess")
                        ServiceProvider.getTraceService()
                            ?.logTaggedEvent("Settings", "SwitchAccounts_SwitchChildrenAccounts_Value")
                        R.string.switch_account_success.showSuccessToast()
                    }

                    override fun onError(e: Throwable) {
                        ServiceProvider.getLoggerService()?.error("switchAccount", "onError ", e)
                        logJsException(context, e.toString(), 1)
                    }
                })
            return
        }
        // Reached only when the bean or the euid is missing, because the successful path returns
        // above.
        logJsException(context, "param is invalid", 1)
    }

    /**
     * 切换到主账户
     */
    private fun switchMainAccount(event: H5Event, context: H5BridgeContext?, uniteAll: Boolean? = false) {
        // Same flow as switchAccount, but for the stored main user. If there is no main user, the
        // !! error ends in onError with code 1.
        Maybe.fromCallable {
            queryMainUser()!!
        }.map { user ->
            UserCenterManager.getInstance().unbindPush()
            // uniteAll is nullable; only an explicit true takes the logout branch, while null and
            // false switch to the main user.
            if (uniteAll == true) {
                // Only status 1 from logout2(false) navigates to /home/main. This branch sends no
                // switch result to the page.
                UserCenterManager.getInstance().logout2(false) { status ->
                    if (status == 1) {
                        ARouter.getInstance().build("/home/main").navigation()
                    }
                }
            } else {
                onSwitchSuccess(user, event, context, null)
            }
            user
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseMaybeObserver<LoginResultData>(event.activity) {

                override fun onMaybeSuccess(data: LoginResultData) {
                    ServiceProvider.getLoggerService()?.debug("switchMainAccount", "onSuccess")
                }

                override fun onError(e: Throwable) {
                    ServiceProvider.getLoggerService()?.error("switchMainAccount", "onError ", e)
                    logJsException(context, e.toString(), 1)
                }
            })
    }

    /**
     * 解绑子账户
     */
    private fun unbindChild(
        event: H5Event,
        context: H5BridgeContext?,
        euids: List<String>,
        uniteAll: Boolean? = false
    ) {
        // Builds one AccountParam per euid with its stored token. An euid with no stored user is
        // still sent, with a null token.
        val maybe = Maybe.fromCallable {
            val accounts = ArrayList<AccountParam>()
            for (euid in euids) {
                val user = queryUserById(euid)
                accounts.add(AccountParam(euid, user?.token))
            }
            val param = RequestParam(ChildrenAccountParam(accounts))
            HttpClient.userCenterClient.childAccountsDelete(param)
        }.map(ResponseFunc())
            .map {
                // Runs only after the server call succeeded, so a failed request leaves the local
                // records untouched. Whether the current user was unbound is computed before the
                // rows are deleted.
                val currentUnbind = isCurrentUnbind(euids)
                deleteUserByIds(euids)
                currentUnbind
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        if (context is LifecycleOwner) {
            maybe.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context)))
        }
        // Outcomes: if the current user was unbound, it switches to the main account, or logs
        // everything out when uniteAll is set. If only other users were unbound and uniteAll is
        // set, it logs out. In every success case the page then gets a success response.
        maybe.subscribe(object : BaseMaybeObserver<Boolean>(event.activity) {

            override fun onMaybeSuccess(data: Boolean) {
                ServiceProvider.getLoggerService()?.debug("unbindChild", "onSuccess")
                if (data) {
                    switchMainAccount(event, context, uniteAll)
                } else if (uniteAll == true) {
                    UserCenterManager.getInstance().logout2(false) { status ->
                        if (status == 1) {
                            ARouter.getInstance().build("/home/main").navigation()
                        }
                    }
                }
                // This 500 ms callback is posted separately from the switch or logout started
                // above and does not wait for them.
                ThreadHelper.runOnUiThreadDelayed({
                    callbackToH5(context, H5Response(true, "", null, 0))
                }, 500L)
            }

            override fun onError(e: Throwable) {
                if (e is ServerException) {
                    ServiceProvider.getLoggerService()
                        ?.error(
                            "unbindChild",
                            "onError code:" + e.code + " message:" + e.message
                        )
                    // Server errors pass their own code to the page; any other error uses code 1.
                    logJsException(context, e.message, e.code)
                } else {
                    ServiceProvider.getLoggerService()
                        ?.error("unbindChild", "onError", e)
                    logJsException(context, e.message, 1)
                }
            }
        })
    }

    /**
     * 解绑账户
     */
    private fun untieAccount(event: H5Event, context: H5BridgeContext?) {
        val untieBean = parseH5Message(event, context, UntieParam::class.java)
        // euid here is a list of ids. A null list is rejected, but an empty list is passed on to
        // unbindChild.
        if (untieBean?.euid == null) {
            logJsException(context, "param is invalid", 1)
        } else {
            unbindChild(event, context, untieBean.euid!!, untieBean.untieAll)
        }
    }

    private fun updateUserAvatar(euid: String?, avatarUrl: String?) {
        // A null euid, or an euid with no stored user, changes nothing.
        euid?.let {
            val user = mUserRepository.queryById(euid)
            if (user != null) {
                user.avatar = avatarUrl
                mUserRepository.updateUser(user)
            }
        }
    }

    /**
     * Returns true for each of the six registered actions and false otherwise, so unknown actions
     * are left to other handlers.
     */
    override fun abstractHandleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        when {
            TextUtils.equals(event.action, JS_LOGIN) -> {
                // When already logged in, a login with the cached user's username runs a full
                // login, and any other loginName is treated as adding a child account. Example:
                // cached username alice and loginName bob lead to loginChildAccount.
                if (UserCenterManager.getInstance().isLoggedIn) {
                    val account = event.param?.getString("loginName")
                    val cachedUser = UserCenterManager.getInstance().cachedUser
                    // A missing loginName param gives null, which never equals a non-null cached
                    // username, so it takes the child path.
                    if (TextUtils.equals(account, cachedUser.username)) {
                        login(event, context)
                    } else {
                        loginChildAccount(event, context)
                    }
                } else {
                    login(event, context)
                }
            }
            TextUtils.equals(event.action, JS_LOGOUT) -> {
                // The logout click is traced before logout starts; traceMap is null when the event
                // has no activity.
                ServiceProvider.getLoggerService()?.let { loggerService ->
                    val traceMap = event.activity?.let {
                        it.getCommonTraceMap()
                    }
                    loggerService.event(
                        "Logout",
                        "Accounttype_Language_Theme_Mode_Click",
                        traceMap
                    )
                }
                logout(event, context)
            }
            TextUtils.equals(event.action, JS_UNTIE_ACCOUNT) -> untieAccount(
                event,
                context
            )
            TextUtils.equals(event.action, JS_SWITCH_ACCOUNT) -> switchAccount(
                event,
                context
            )
            TextUtils.equals(event.action, JS_DESTROY) -> desctoryAccount(
                event,
                context
            )
            TextUtils.equals(event.action, JS_CROP) -> cropLogin(event, context)
            else -> return false
        }
        return true
    }

    /**
     * Never intercepts; every action is handled in abstractHandleEvent.
     */
    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        return false
    }

    fun desctoryAccount(event: H5Event, context: H5BridgeContext?) {
        try {
            // The activity is held weakly while the async callback is pending, and the dialog is
            // shown only when the host is a BaseActivity.
            val weakActivity: WeakReference<Activity?> = WeakReference<Activity?>(event.getActivity())
            if (weakActivity.get() != null && weakActivity.get() is BaseActivity) {
                ThreadHelper.runOnUiThread {
                    (weakActivity.get() as BaseActivity).showDialog()
                }
            }
            // Captured before switchToMain changes the current user, so
            // disableFingerprintIfSameUser compares against the account being destroyed. It is
            // empty when nobody is logged in.
            val englishOriginUserName =
                if (UserCenterManager.getInstance().isLoggedIn) UserCenterManager.getInstance().cachedUser.euid else ""
            // 1. 解绑
            UserCenterManager.getInstance().unbindPush()
            UserCenterManager.getInstance().switchToMain(true
            ) { status ->
                try {
                    // Status 0 counts as failure, and the page gets success false after 500 ms.
                    // Any other status disables the fingerprint for the old euid, reports success
                    // and sets MpaasWebAcitvity.destory.
                    if (status != 0) {
                        UserCenterManager.getInstance()
                            .disableFingerprintIfSameUser(englishOriginUserName)
                        ThreadHelper.runOnUiThreadDelayed({
                            // 3. 回调给前端
                            callbackToH5(
                                context,
                                H5Response(true, "", null, 0)
                            )
                        }, 500L)
                        MpaasWebAcitvity.destory = true
                    } else {
                        ThreadHelper.runOnUiThreadDelayed({
                            // 3. 回调给前端
                            callbackToH5(
                                context,
                                H5Response(false, "", null, 0)
                            )
                        }, 500L)
                    }

                    // The dialog is dismissed on both outcomes. Its dismissal is posted without
                    // the 500 ms delay used for the page callback.
                    if (weakActivity.get() != null && weakActivity.get() is BaseActivity) {
                        ThreadHelper.runOnUiThread {
                            (weakActivity.get() as BaseActivity).dismissDialog()
                        }
                    }
                } catch (e: Exception) {
                    // An exception here is only printed, and the page then gets no response.
                    e.printStackTrace()
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 注销
     */
    fun logout(event: H5Event, context: H5BridgeContext?) {
        try {
            val weakActivity: WeakReference<Activity?> =
                WeakReference<Activity?>(event.getActivity())
            if (weakActivity.get() != null && weakActivity.get() is BaseActivity) {
                ThreadHelper.runOnUiThread {
                    (weakActivity.get() as BaseActivity).showDialog()
                }
            }
            // logout2(true) performs the logout, and its status callback decides what the page
            // receives.
            UserCenterManager.getInstance().logout2(true
            ) { status ->
                try {
                    // Status 0 sends nothing to the page. Any other status is returned under
                    // isLogout, and every status except 3 also navigates home with gov tab 0.
                    // Example: status 3 gives {isLogout: 3} and no navigation.
                    if (status != 0) {
                        val logoutData = JSONObject()
                        logoutData[IS_LOGOUT_SUCCESS] = status
                        context!!.sendBridgeResult(logoutData)
                        if (status != 3) {
                            ARouter.getInstance().build("/home/main")
                                .withString("govTabIndex", "0")
                                .navigation()
                        }
                    }
                    if (weakActivity.get() != null && weakActivity.get() is BaseActivity) {
                        ThreadHelper.runOnUiThread {
                            (weakActivity.get() as BaseActivity).dismissDialog()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The same six actions are listed in registerLoginPlugin.
     */
    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        val originFilter = filter
        originFilter.addAction(JS_LOGIN)
        originFilter.addAction(JS_LOGOUT)
        originFilter.addAction(JS_UNTIE_ACCOUNT)
        originFilter.addAction(JS_SWITCH_ACCOUNT)
        originFilter.addAction(JS_DESTROY)
        originFilter.addAction(JS_CROP)
    }

    /**
     * Both lookups return null when no record exists; the switch flows turn that into an Rx error
     * with !!.
     */
    private fun queryMainUser(): LoginResultData? {
        return mUserRepository.queryMainUser()
    }

    private fun queryUserById(userId: String): LoginResultData? {
        return mUserRepository.queryById(userId)
    }


    override fun onRelease() {
        super.onRelease()
    }

    /**
     * Unlike loginChildAccount, the raw event params are sent without merging the common headers
     * into the body.
     */
    fun login(event: H5Event, context: H5BridgeContext?) {
        val runnable = Runnable {
            try {
                val mProxy =
                    HttpClient.rpcService.getRpcProxy(UserCenterClient::class.java)
                val rpcContext = MPRpc.getRpcInvokeContext(mProxy)
                rpcContext.setRequestHeaders(getCommonRequestHeaderMap())
                Optional.ofNullable(mProxy.login(event.param))
                    .ifPresent { result ->
                        if (result.success) {
                            // An existing session is logged out first with logout2(false), and
                            // onLoginSuccess runs in its callback, so the new user is bound only
                            // after that logout reports back.
                            if (UserCenterManager.getInstance().isLoggedIn) {
                                UserCenterManager.getInstance().logout2(false
                                ) { onLoginSuccess(result, event, context) }
                            } else {
                                onLoginSuccess(result, event, context)
                            }
                        } else {
                            // Unsuccessful results go to the page as errors; a null response is
                            // ignored.
                            logJsException(context, result)
                        }
                    }
            } catch (e: Exception) {
                logJsException(context, e.toString())
            }
        }
        BackgroundExecutor.getInstance().execute(runnable)
    }


    companion object {
        private const val TAG = "LoginJsPlugin"

        // 登陆报成功时
        const val ERROR_CODE_SUCCESS = 0

        // 登陆报失败时
        const val ERROR_CODE_FAIL = 1


        // H5入参
        const val JS_LOGIN = "login"
        const val JS_LOGOUT = "logout"
        const val JS_UNTIE_ACCOUNT = "untieAccount"
        const val JS_SWITCH_ACCOUNT = "switchAccount"
        const val JS_DESTROY = "destroyAccount"

        const val JS_CROP = "cropLogin"


        // H5回调
        // 注销成功后，返回给H5的结果标识
        const val IS_LOGOUT_SUCCESS = "isLogout"

        // 销毁账户成功后返回给H5的结果标识
        const val IS_DESTORY_SUCCESS = "isDestory"

        const val NOTIFY_CHILD_LOGINED = "CHILDREN_LOGINED"
        const val NOTIFY_SELECT_TAG = "selectTab"
        /**
         * Has the same value as the literal that onSwitchSuccess broadcasts to all pages.
         */
        const val NOTIFY_SWITCH_LOGIN_ACCOUNT = "switchLoginAccount"
        const val SET_DRAK_MODE = "setDarkMode"


        // 登陆成功公用
        @JvmStatic
        fun onLoginSuccess(
            resultData: ResultContainer<LoginResultData>,
            event: H5Event?,
            context: H5BridgeContext?
        ) {
            ServiceProvider.getLoggerService()?.info(
                TAG,
                "onLoginSuccess"
            )

            // 获取账户密码
            val cachedPassword = event?.getParam()?.getString("password")
            val usernameParams = event?.getParam()?.getString("username")
            val accountType = event?.getParam()?.getString("accountType")
            // Runs on the calling thread. The credentials come from the event params read above
            // and are stored only for Personal accounts, as checked in bindUser.
            bindUser(
                AppContextHolder.get(),
                resultData.data,
                usernameParams,
                cachedPassword,
                accountType
            )
            val resultDataJson =
                JSON.toJSON(resultData) as JSONObject
            // After 2000 ms, if a bridge context exists, every H5 page gets a login message and
            // the caller gets the same JSON. With a null context, neither happens.
            ThreadHelper.runOnUiThreadDelayed({
                // 通知其他H5界面账户登陆
                Optional.ofNullable(context)
                    .ifPresent { bc ->
                        sendMessageToAllH5(
                            "login",
                            resultDataJson,
                            event?.getCallBack()
                        )
                        bc?.sendBridgeResult(
                            resultDataJson
                        )
                    }
            }, 2000L)

        }

        // 切换账户成功公用
        @JvmStatic
        fun onSwitchSuccess(
            data: LoginResultData?,
            event: H5Event?,
            context: H5BridgeContext?,
            action: Consumer<Int>?,
        ) {
            // type records the outcome for action: 1 when there was no token check, 2 when the
            // check passed, 3 when it failed. It is an AtomicInteger because the async callback
            // sets it.
            val type = AtomicInteger()
            ServiceProvider.getLoggerService()?.info(
                TAG,
                "onSwitchSuccess"
            )

            // Empty strings mean the accountType is not Personal, so no credentials are stored. A
            // null data makes bindUser do nothing.
            bindUser(
                AppContextHolder.get(),
                data,
                "",
                "",
                ""
            )
            // cachedUser is read after bindUser ran. The token is checked only when the event's
            // loginName differs from that username.
            if (UserCenterManager.getInstance().isLoggedIn) {
                val param = event?.param
                val mLoginName = param?.getString("loginName")
                var accontEqula = false
                val cachedUser = UserCenterManager.getInstance().cachedUser
                accontEqula = TextUtils.equals(mLoginName, cachedUser.username)
                // Example: loginName null and cached username alice are not equal, so an async
                // token check starts. The method returns at once, and the pages are answered only
                // if the token is valid.
                if (!accontEqula) {
                    UserCenterManager.getInstance().checkTokenAsync { accessValid ->
                        if (!accessValid) {
                            // With an invalid token nothing is sent to any page; only action
                            // learns of it, through the value 3.
                            type.set(3)
                        } else {
                            type.set(2)
                            val loginResultJson = JSON.toJSON(
                                H5Response(
                                    true,
                                    "success", data, 0
                                )
                            ) as JSONObject
                            ThreadHelper.runOnUiThreadDelayed({
                                sendMessageToAllH5(
                                    "switchLoginAccount",
                                    loginResultJson,
                                    event?.getCallBack()
                                )
                                context?.sendBridgeResult(
                                    loginResultJson
                                )

                            }, 500L)

                        }
                        // action is posted from the token-check callback after type has been set,
                        // so it receives 2 or 3.
                        if (action != null) {
                            ThreadHelper.runOnUiThread {
                                Optional.ofNullable(action)
                                    .ifPresent { c -> c.accept(type.get()) }
                            }
                        }
                    }
                    // Returning here skips the unconditional success broadcast below.
                    return
                }
            }
            val loginResultJson =
                JSON.toJSON(H5Response(true, "success", data, 0)) as JSONObject
            ThreadHelper.runOnUiThreadDelayed({
                //发送消息
                sendMessageToAllH5(
                    "switchLoginAccount",
                    loginResultJson,
                    event?.getCallBack()
                )
                //成功
                context?.sendBridgeResult(
                    loginResultJson
                )

            }, 500L)

            // Set after the broadcast has been scheduled; action then receives 1 on the UI thread.
            type.set(1)
            if (action != null) {
                ThreadHelper.runOnUiThread {
                    Optional.ofNullable(action)
                        .ifPresent { c -> c.accept(type.get()) }
                }
            }
        }

        @JvmStatic
        fun registerLoginPlugin() {
            // Registers this class by name at page scope for all six action names.
            MPNebula.registerH5Plugin(
                LoginJsPlugin::class.java.getName(),
                "",
                "page",
                arrayOf(JS_LOGIN, JS_LOGOUT, JS_UNTIE_ACCOUNT, JS_SWITCH_ACCOUNT, JS_DESTROY, JS_CROP)
            )
        }

        fun bindUser(
            context: Context?,
            user: LoginResultData?,
            userName: String?,
            password: String?,
            accountType: String?
        ) {
            user?.let {
                // Only the exact accountType Personal stores the username and password, encrypted
                // under fixed keys. Switches pass "" and skip this step.
                if ("Personal" == accountType) {
                    // 保存账户密码
                    ServiceProvider.getKVStorageService()
                        .saveEncryptedData(context, "mogov_app_un", userName)
                    ServiceProvider.getKVStorageService()
                        .saveEncryptedData(context, "mogov_app_pd", password)
                }
                // 账户登陆成功，数据更新
                UserCenterManager.getInstance().replaceCurrentUser(user)
                // uniqueId for push binding and login reporting is read after replaceCurrentUser
                // has run.
                EventManager.send(LoginResultData::class.java, user)
                MpaasBindManager.bind(UserCenterManager.getInstance().uniqueId)

                // Mpaas上报
                MPLogger.reportUserLogin(UserCenterManager.getInstance().uniqueId)
                initSyncChannel()
                ServiceLocator.getService(UserCommonService::class.java).syncLanguageSetting()
                ServiceProvider.getKVStorageService().apply {
                    saveData("userType", user.accountType)
                    saveData("curUserId", user.euid)
                    // Per-user key: for euid u1 the entities JSON goes under u1_entities, while
                    // userType and curUserId are overwritten for each bound user.
                    saveData("${user.euid}_entities", JsonUtils.toJsonString(user.entities))
                    // 请求人脸活体配置
                    WhiteListManager.requestFaceConfig()
                }
            }
        }
    }
}
