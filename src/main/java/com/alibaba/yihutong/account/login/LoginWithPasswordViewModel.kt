/*
 * Backs the password-login and child-account-login screens. It checks the typed fields on the main
 * thread and runs the network calls on a background executor. Results come back only through the
 * LiveData pairs. login and childLogin each build a request body with getLoginJsonObject and send
 * it through a UserCenterClient RPC proxy that carries the common headers. On success the user is
 * stored through UserCenterManager and open H5 pages are told; on failure the server code picks
 * which failure LiveData fires. Every login attempt sets the loading state to true first and back
 * to false in a finally block.
 */
package com.alibaba.yihutong.account.login

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.yihutong.account.R
import com.alibaba.yihutong.account.ui.model.ChildAccountInfo
import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.h5plugin.govappbridge.GovAppBridge
import com.alibaba.yihutong.common.h5plugin.login.LoginJsPlugin
import com.alibaba.yihutong.common.manager.sendMessageToAllH5
import com.alibaba.yihutong.common.net.HttpClient
import com.alibaba.yihutong.common.net.RequestParam
import com.alibaba.yihutong.common.net.UserCenterClient
import com.alibaba.yihutong.common.net.login.model.CorpEntity
import com.alibaba.yihutong.common.net.login.model.LoginResultData
import com.alibaba.yihutong.common.utils.BackgroundExecutor
import com.alibaba.yihutong.common.utils.ThreadHelper
import com.alibaba.yihutong.common.utils.getCommonRequestHeaderMap
import com.mpaas.mgs.adapter.api.MPRpc
import java8.util.Optional
import app.filetransfer.UserCenterManager

class LoginWithPasswordViewModel : ViewModel() {

    /**
     * Whole-form validity, used to enable or disable submitting. onLoginDataChanged recomputes it
     * on every change, with or without the entity code depending on isCropEntity.
     */
    private val _loginForm = MutableLiveData<LoginFormState>()
    val loginWithPasswordFormState: LiveData<LoginFormState> = _loginForm

    /**
     * The per-field states below are set one at a time by onLoginDataChanged, depending on which
     * field the caller says changed.
     */
    private val _loginUserName = MutableLiveData<LoginFormState>()
    val loginUserNameFormState: LiveData<LoginFormState> = _loginUserName

    private val _loginPassword = MutableLiveData<LoginFormState>()
    val loginPasswordFormState: LiveData<LoginFormState> = _loginPassword

    private val _loginCode = MutableLiveData<LoginFormState>()
    val loginCodeFormState: LiveData<LoginFormState> = _loginCode

    /**
     * Set to true before each login request and to false in its finally block, so it is cleared on
     * success, failure and exception alike.
     */
    private val _loadingState = MutableLiveData<LoginState>()
    val loginState: LiveData<LoginState> = _loadingState

    /**
     * The next three are only posted by childLogin, each for one specific server failure code.
     */
    private val _loginFailNotChildAge = MutableLiveData<LoginFailNotChildAge>()
    val loginFailNotChildAge: LiveData<LoginFailNotChildAge> = _loginFailNotChildAge

    private val _loginFailNotUserChild = MutableLiveData<LoginFailNotUserChild>()
    val loginFailNotUserChild: LiveData<LoginFailNotUserChild> = _loginFailNotUserChild

    private val _loginInformationNotMatch = MutableLiveData<LoginFailNotMatch>()
    val loginFailNoMatch: LiveData<LoginFailNotMatch> = _loginInformationNotMatch

    private val _loginSuccessResult = MutableLiveData<LoginSuccess>()
    val loginSuccessResult: LiveData<LoginSuccess> = _loginSuccessResult

    /**
     * Generic failure: server rejections with no special code, or the localized unknown-error text
     * when an exception is caught.
     */
    private val _loginFailResult = MutableLiveData<LoginFail>()
    val loginFailResult: LiveData<LoginFail> = _loginFailResult

    /**
     * Filled only by getCorpEntities; a failed request leaves the previous value unchanged.
     */
    private val _entities = MutableLiveData<List<CorpEntity>>()
    val entityResult: LiveData<List<CorpEntity>> = _entities

    /**
     * Child-account login. The common request headers go both on the RPC invoke context and, key
     * by key, into the JSON body. A null username or password throws inside the try block and ends
     * as the generic unknown-error failure.
     */
    fun childLogin(activity: Activity, username: String?, password: String?, accountType: String, code: String?, childAccountInfo: ChildAccountInfo? = null) {
        _loadingState.postValue(LoginState(true))
        BackgroundExecutor.getInstance().execute(Runnable {
            try {
                val userCenterClient = HttpClient.rpcService.getRpcProxy(UserCenterClient::class.java)
                val invokeContext = MPRpc.getRpcInvokeContext(userCenterClient)
                val headerMap = getCommonRequestHeaderMap()
                invokeContext.requestHeaders = headerMap


                // Header entries are written after the login fields, so a header key that matches
                // a field name overwrites that field in the body.
                val loginJsonObject = getLoginJsonObject(username!!, password!!, accountType, code)
                headerMap.entries.forEach {
                   loginJsonObject.put(it.key, it.value)
                }
                val result = userCenterClient.loginChild(RequestParam(loginJsonObject))
                val success = result.success
                val data = result.data
                if (success && data != null) {
                    // The child user is stored before any H5 page is notified, so pages that react
                    // to CHILDREN_LOGINED already find it.
                    insertChildUser(data)
                    ThreadHelper.post(Runnable {
                        // When childAccountInfo is given, only that object is broadcast and
                        // loginSuccessResult is not posted. Otherwise the screen gets a success
                        // event and the pages get the whole result.
                        if (childAccountInfo != null) {
                            sendMessageToAllH5("CHILDREN_LOGINED", JSON.toJSON(childAccountInfo) as JSONObject, null)
                        } else {
                            _loginSuccessResult.postValue(LoginSuccess())
                            sendMessageToAllH5("CHILDREN_LOGINED", JSON.toJSON(result) as JSONObject, null)
                        }
                    })
                } else {
                    // Each known failure code maps to its own LiveData; unmatched codes fall back
                    // to loginFailResult. Every failure path also logs the child-login-failed
                    // trace event.
                    val code = result.code
                    if (code == LOGIN_FAIL_NOT_CHILD_AGE) {
                        _loginFailNotChildAge.postValue(LoginFailNotChildAge(result.message))
                        traceChildAccountLoginFail()
                    } else if (code == LOGIN_FAIL_NOT_USERS_CHILD) {
                        _loginFailNotUserChild.postValue(LoginFailNotUserChild(result.message))
                        traceChildAccountLoginFail()
                    } else if (code == LOGIN_FAIL_NOT_MATCH) {
                        _loginInformationNotMatch.postValue(LoginFailNotMatch(result.message))
                        traceChildAccountLoginFail()
                    } else if (code == LOGIN_FAIL_DESTORY) {
                        _loginFailResult.postValue(LoginFail(result.message))
                        traceChildAccountLoginFail()
                    } else {
                        _loginFailResult.postValue(LoginFail(result.message))
                        traceChildAccountLoginFail()
                    }
                }
            } catch (e: Exception) {
                _loginFailResult.postValue(LoginFail(activity.resources.getString(R.string.common_unknown_error)))
                traceChildAccountLoginFail()
            } finally {
                _loadingState.postValue(LoginState(false))
            }
        })
    }

    companion object {
        private const val LOGIN_FAIL_NOT_CHILD_AGE = 1000014 //暂未发现未成年人;

        private const val LOGIN_FAIL_NOT_USERS_CHILD = 1000015  //未查询到该用户的孩子信息;

        private const val LOGIN_FAIL_NOT_MATCH = 1000016   //登录信息不匹配;

        private const val LOGIN_FAIL_DESTORY = 1000018   //账号已注销;
    }

    /**
     * Builds the login request body. clientType is always "mobile", and entityCode is added only
     * when code is non-empty. For example, code "" or null gives a body with just loginName,
     * password, clientType and accountType.
     */
    private fun getLoginJsonObject(username: String, password: String, accountType: String, code: String? = null): JSONObject {
        val loginJson = JSONObject()
        loginJson.put("loginName", username)
        loginJson.put("password", password)
        loginJson.put("clientType", "mobile")
        if (!TextUtils.isEmpty(code)) {
            loginJson.put("entityCode", code)
        }
        loginJson.put("accountType", accountType)
        return loginJson
    }

    /**
     * Flags the result as a child account before the upsert, so the stored record is marked as a
     * child.
     */
    private fun insertChildUser(data: LoginResultData) {
        data.isChild = true
        UserCenterManager.getInstance().upsertUser(data)
    }

    /**
     * Regular login. If the username or password is null or blank, nothing is posted at all: no
     * loading state and no failure.
     */
    fun login(context: Context, username: String?, password: String?, accountType: String, code: String? = null) {
        if (isUserNameValid(username) && isPasswordValid(password)) {
            _loadingState.postValue(LoginState(true))
            BackgroundExecutor.getInstance().execute(Runnable {
                try {
                    val userCenterClient = HttpClient.rpcService.getRpcProxy(UserCenterClient::class.java)
                    val invokeContext = MPRpc.getRpcInvokeContext(userCenterClient)
                    invokeContext.requestHeaders = getCommonRequestHeaderMap()

                    val result = userCenterClient.login(getLoginJsonObject(username!!, password!!, accountType, code))
                    // A null result is skipped entirely, so the only visible effect is the loading
                    // state going back to false.
                    Optional.ofNullable(result).ifPresent { resultData ->
                        val success = resultData.success
                        if (success) {
                            // If a session already exists, it is logged out first, and the new
                            // login is completed from the logout callback rather than directly.
                            if (UserCenterManager.getInstance().isLoggedIn) {
                                UserCenterManager.getInstance().logout2(false, { _ ->
                                    onLoginSuccess(context, username, password, accountType, resultData.code, resultData.data)
                                })
                            } else {
                                onLoginSuccess(context, username, password, accountType, resultData.code, resultData.data)
                            }
                        } else {
                            _loginFailResult.postValue(LoginFail(result.message))
                        }
                    }

                } catch (e: Exception) {
                    _loginFailResult.postValue(LoginFail(context.resources.getString(R.string.common_unknown_error)))
                } finally {
                    _loadingState.postValue(LoginState(false))
                }
            })
        }
    }

    /**
     * Binds the new user, then answers any pending bridge login callback, then notifies H5 pages
     * and the screen. The broadcast and the success post do not wait for the token request started
     * here.
     */
    private fun onLoginSuccess(context: Context, username: String?, password: String?, accountType: String, code: Int, data: LoginResultData) {
        LoginJsPlugin.bindUser(context, data, username, password, accountType)
        val loginCallBack = GovAppBridge.getLoginCallBack()
        if (loginCallBack != null) {
            // Only when a bridge caller is waiting: an auth token is fetched on a separate
            // background task. Success is delivered on the ThreadHelper thread; a failed or null
            // token or an exception calls fail directly from the worker.
            BackgroundExecutor.getInstance().execute(Runnable {
                try {
                    val result = HttpClient.userCenterService.authToken
                    val success = result.success
                    val tokenData = result.data

                    if (success && tokenData != null) {
                        ThreadHelper.post(Runnable {
                            val user = UserCenterManager.getInstance().cachedUser
                            // The reply has accountType from the cached user and accessToken from
                            // the token response, for example {accountType: "x", authToken: "t"}.
                            val json = String.format("{accountType: \"%s\", authToken: \"%s\"}", user.accountType, tokenData.accessToken)
                            loginCallBack.success(json)
                        })
                    } else {
                        loginCallBack.fail("getToken fail")
                    }
                } catch (e: Exception) {
                    loginCallBack.fail("getToken fail")
                }
            })

        }
        sendLoginMessage2H5(data)
        _loginSuccessResult.postValue(LoginSuccess())
    }

    /**
     * Uses LiveData.value, so it must be called on the main thread. The nullable flags are
     * compared with == true or == false, so a null flag matches neither branch. Each call updates
     * at most one per-field state, plus the whole-form state.
     */
    fun onLoginDataChanged(context: Context, isCropEntity: Boolean? = false, username: String, password: String, entityCode: String, isUserName: Boolean? = true, isPassword: Boolean? = false, isEntityCode: Boolean? = false) {
        val accountTip = context.resources.getString(R.string.account_login_please_input_valid_accountName)
        val passwordTip = context.resources.getString(R.string.account_login_please_input_valid_password)
        val entityCodeTip = context.resources.getString(R.string.account_login_please_input_valid_entityCode)

        val isValidUserName = isUserNameValid(username)
        val isValidPassword = isPasswordValid(password)
        val isValidEntityCode = isEntityCodeValid(entityCode)


        // The same failed state, holding all three error flags and all three tips, is used for
        // whichever field is being updated.
        val failedFormState = FailedLoginFormState(!isValidUserName, !isValidPassword, !isValidEntityCode,accountTip,passwordTip,entityCodeTip)

        val successFormState = SuccessfulLoginFormState(true)

        // Branch order decides which field is updated. The username branches need isUserName true
        // and isEntityCode false, and take precedence over the password branches. Any call with
        // isEntityCode true reaches only the entity-code branches.
        if (!isValidUserName && (isUserName == true) && (isEntityCode == false)) {
            _loginUserName.value = failedFormState
        } else if (isValidUserName && (isUserName == true) && (isEntityCode == false)) {
            _loginUserName.value = successFormState
        } else if (isValidPassword && (isEntityCode == false) && (isPassword == true)) {
            _loginPassword.value = successFormState
        } else if (!isValidPassword && (isEntityCode == false) && (isPassword == true)) {
            _loginPassword.value = failedFormState
        } else if (!isValidEntityCode && (isEntityCode == true)) {
            _loginCode.value = failedFormState
        } else if (isValidEntityCode && (isEntityCode == true)) {
            _loginCode.value = successFormState
        }

        // The entity code counts only for corporate-entity login. For example, username "a",
        // password "b" and entityCode "" give a successful form when isCropEntity is false, but a
        // failed form when it is true.
        if (isCropEntity == true) {
            if (isValidUserName && isValidPassword && isValidEntityCode) {
                _loginForm.value = SuccessfulLoginFormState(true)
            } else {
                _loginForm.value = failedFormState
            }
        } else {
            if (isValidUserName && isValidPassword) {
                _loginForm.value = SuccessfulLoginFormState(true)
            } else {
                _loginForm.value = failedFormState
            }
        }
    }

    /**
     * The login data is converted with fastjson and broadcast to all H5 pages under the "login"
     * event, through ThreadHelper.
     */
    private fun sendLoginMessage2H5(data: LoginResultData) {
        ThreadHelper.post(Runnable {
            val json = JSON.toJSON(data) as JSONObject
            sendMessageToAllH5("login", json, null)
        })
    }


    /**
     * The three checks below treat null, empty and whitespace-only text alike as invalid; for
     * example, "  " fails.
     */
    private fun isEntityCodeValid(code: String?): Boolean {
        return !(code == null || code.isBlank())
    }

    private fun isPasswordValid(password: String?): Boolean {
        return !(password == null || password.isBlank())
    }

    private fun isUserNameValid(username: String?): Boolean {
        return !(username == null || username.isBlank())
    }

    /**
     *添加儿童账号登录失败;
     */
    private fun traceChildAccountLoginFail() {
        // Logs nothing when the trace service is unavailable.
        val loggerService = ServiceProvider.getTraceService()
        loggerService?.logTaggedEvent("Settings", "SwitchAccounts_AddChildrenAccount_StatusFailed_Value")
    }

    /**
     * Loads the corporate entity list without touching the loading state. Exceptions are only
     * printed, and a null data field is posted as null.
     */
    fun getCorpEntities() {
        BackgroundExecutor.getInstance().execute(Runnable {
            try {
                val userCenterClient = HttpClient.rpcService.getRpcProxy(UserCenterClient::class.java)
                val invokeContext = MPRpc.getRpcInvokeContext(userCenterClient)
                invokeContext.requestHeaders = getCommonRequestHeaderMap()
                val corpEntities = userCenterClient.corpEntities
                _entities.postValue(corpEntities.data)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        })
    }
}
