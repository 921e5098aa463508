/*
 * Collects a four-digit PIN, with one activity instance per step and the step chosen by the
 * passType extra. The steps are: set a PIN (first entry, then a second instance that receives the
 * first entry), verify it for a web page, verify it before opening the PIN manager, or verify the
 * old PIN before a reset. Failed checks are counted per user in key-value storage, under keys made
 * from the cached user's euid plus "_COUNT" and "_LAST". The keypad locks once totalCount failures
 * build up within an hour. Results reach web pages as a checkPassResult PassConfrimEvent, and a
 * PassCloseEvent finishes every open instance.
 */
package com.alibaba.yihutong.account.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.yihutong.account.R
import com.alibaba.yihutong.account.widget.PayPassView
import com.alibaba.yihutong.common.AppContextHolder
import com.alibaba.yihutong.common.BaseActivity
import com.alibaba.yihutong.common.ResultCallback
import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.events.PassCloseEvent
import com.alibaba.yihutong.common.events.PassConfrimEvent
import com.alibaba.yihutong.common.manager.EventManager
import com.alibaba.yihutong.common.manager.sendMessageToAllH5
import com.alibaba.yihutong.common.nav.RouterUtils
import com.alibaba.yihutong.common.service.BiometricService
import com.alibaba.yihutong.common.utils.showErrorToast
import com.alibaba.yihutong.common.utils.showSuccessToast
import com.alibaba.yihutong.common.view.TitleBar
import java.text.MessageFormat
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.alibaba.android.arouter.launcher.ARouter
import app.filetransfer.UserCenterManager

/**
 * 密码设置与验证页面
 */
@Route(path = "/account/pass")
class PassInputActivity : BaseActivity() {

    /**
     * Failed verifications for the current user. It is loaded from storage in initView and raised
     * by showError, so separate instances share it only through storage.
     */
    var errorCount = 0
    /**
     * Comes from the IS_RESET extra. It picks the reset titles and success toast, and decides
     * whether the lockout check applies in the set-PIN steps.
     */
    var isReset = false
    /**
     * Comes from the IS_WEB extra and is passed on to the next step. When true, a successful set
     * does not open the PIN manager.
     */
    var isWeb = false
    /**
     * Comes from the PASS_TYPE extra. initView can rewrite it from ENTER to INPUT, and every
     * handler below branches on the rewritten value.
     */
    var passType = PASS_TYPE_INPUT
    /**
     * Time in milliseconds of the last failed check, read back from the "_LAST" key. The stored
     * value is "0" after the counters are cleared.
     */
    var lastTime = System.currentTimeMillis()
    /**
     * Result of the lockout check when the screen opens. startAuth returns early when it is false,
     * so a locked user gets no biometric prompt.
     */
    var isBio = true

    companion object {
        const val PASS_TYPE = "passType"

        const val PASS_TYPE_INPUT = 1    //输入一次
        const val PASS_TYPE_RE_INPUT = 2    //输入第二次
        const val PASS_TYPE_CONFIRM = 3    //验证密码
        const val PASS_TYPE_ENTER = 4    //验证密码 进入密码设置页

        const val PASS_TYPE_RESET = 5    //重置密码

        const val LAST_PASS = "lastPass"//保存第一个输入密码
        const val IS_RESET = "isReset"//是否是重置密码流程
        const val IS_WEB = "isWeb"//是否是从h5页面跳转
        /**
         * Failures allowed before the lockout. The remaining count is shown as totalCount -
         * errorCount; for example, after 3 failures it shows 7.
         */
        const val totalCount = 10
    }


    /**
     * requestWindowFeature must run before super.onCreate and setContentView. Any exception is
     * printed, and the activity stays open without its views being wired up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            super.onCreate(savedInstanceState)
            RouterUtils.launchUrlRoute(this)
            setContentView(R.layout.activity_pass)
            initView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 验证是否超过次数
     * @param isFirst 是否是第一次进入页面
     */
    private fun checkIsUnable(isFirst: Boolean): Boolean {
        // After a failed entry, it shows the remaining attempts both under the keypad and as a
        // toast. It skips this on the first call from initView.
        if (!isFirst) {
            val formatTxt =
                MessageFormat.format(getString(R.string.pass_error_count), totalCount - errorCount)
            findViewById<PayPassView>(R.id.pass_pay)!!.getErrorView().setText(formatTxt)
            formatTxt.showErrorToast()
        }
        // Reloads lastTime from storage so the minutes shown use the failure time saved just
        // before. If parsing fails, the previous value is kept.
        val value = UserCenterManager.getInstance().getCachedUser().euid
        val lastSecondStr =
            ServiceProvider.getKVStorageService().getData(value + "_LAST")
        try {
            lastTime = if (lastSecondStr == null) 0L else lastSecondStr.toLong()
        } catch (e: Exception) {
        }
        val verifiesPass =
            passType == PASS_TYPE_CONFIRM || passType == PASS_TYPE_ENTER || passType == PASS_TYPE_RESET
        // The lockout applies outside the reset flow, or in any verify mode. Returns false and
        // disables the keypad when locked, and true otherwise.
        if ((!isReset || verifiesPass) && errorCount >= totalCount) {
            //超过次数后显示剩余锁定分钟数
            var lastDay = 60 - (System.currentTimeMillis() - lastTime) / 1000 / 60
            // Clamps the value when more than 120 minutes have passed or lastTime is in the
            // future. For example, lastTime 0 gives a huge negative value, which becomes 60.
            if (abs(lastDay) > 60) lastDay = 60
            findViewById<PayPassView>(R.id.pass_pay)!!.setEnable(false)
            findViewById<PayPassView>(R.id.pass_pay)!!.getErrorView()
                .setText(MessageFormat.format(getString(R.string.pass_error_unable), lastDay))
            return false
        }
        return true
    }

    /**
     * 清除密码错误缓存
     */
    private fun clearError() {
        // Resets both failure keys to "0". It runs after every successful set or verification, by
        // PIN or by biometrics.
        val value = UserCenterManager.getInstance().getCachedUser().euid
        ServiceProvider.getKVStorageService().saveData(value + "_LAST", "0")
        ServiceProvider.getKVStorageService().saveData(value + "_COUNT", "0")
    }

    private fun initView() {
        passType = intent.getIntExtra(PASS_TYPE, PASS_TYPE_INPUT)
        isReset = intent.getBooleanExtra(IS_RESET, false)
        isWeb = intent.getBooleanExtra(IS_WEB, false)
        val value = UserCenterManager.getInstance().getCachedUser().euid
        val lastSecondStr =
            ServiceProvider.getKVStorageService().getData(value + "_LAST")
        val countStr =
            ServiceProvider.getKVStorageService().getData(value + "_COUNT")
        // Any parse error skips the rest of this block. errorCount then stays 0 and isBio stays
        // true, so the screen opens unlocked.
        try {
            lastTime = if (lastSecondStr == null) 0L else lastSecondStr.toLong()
            errorCount = if (countStr == null) 0 else countStr.toInt()
            val diffTime = abs(lastTime - System.currentTimeMillis())
            // Forgets the failures when the last one is more than an hour away, in either
            // direction. For example, 10 failures 61 minutes ago give count 0, and the keypad is
            // not locked. lastTime itself is kept.
            if (diffTime > 60 * 60 * 1000) {
                errorCount = 0
                ServiceProvider.getKVStorageService().saveData(value + "_COUNT", "0")
            }
            isBio = checkIsUnable(true)
        } catch (e: Exception) {
        }

        //没有密码则去输入密码的界面
        if (passType == PASS_TYPE_ENTER && TextUtils.isEmpty(
                ServiceProvider.getKVStorageService()
                    .getDecryptedData(AppContextHolder.getContext(), value + "_Pass")
            )
        ) {
            // With no stored PIN, opening the manager falls back to the set-PIN flow, so the INPUT
            // title and handler apply below.
            passType = PASS_TYPE_INPUT
        }
        if (passType == PASS_TYPE_INPUT) {
            if (!isReset) {
                findViewById<TextView>(R.id.tv_passText)!!.setText(R.string.pass_tile_input)
            } else {
                findViewById<TextView>(R.id.tv_passText)!!.setText(R.string.pass_reset_input)
            }
        } else if (passType == PASS_TYPE_RE_INPUT) {
            if (!isReset) {
                findViewById<TextView>(R.id.tv_passText)!!.setText(R.string.pass_tile_re_input)
            } else {
                findViewById<TextView>(R.id.tv_passText)!!.setText(R.string.pass_reset_reinput)
            }
            // The "previous" text on the right only finishes this instance. The first-entry
            // instance opened this one without finishing, so it shows again.
            findViewById<TitleBar>(R.id.tb_pass)!!.setRightText(R.string.pass_previous)
            findViewById<TitleBar>(R.id.tb_pass)!!.setRightTextColor(resources.getColor(R.color.gov_jade_green))
        } else if (passType == PASS_TYPE_CONFIRM) {
            findViewById<TextView>(R.id.tv_passText)!!.setText(R.string.pass_tile_re_input)
            findViewById<TextView>(R.id.pass_forget)!!.setVisibility(View.VISIBLE)
            // In the three verify modes, a biometric prompt opens right away if the service
            // reports it enabled for this screen.
            val service = ARouter.getInstance().navigation(BiometricService::class.java)
            if (service.isPassBiometricEnable(this)) {
                startAuth()
            }
        } else if (passType == PASS_TYPE_ENTER) {
            findViewById<TextView>(R.id.tv_passText)!!.setText(R.string.pass_tile_re_input)
            findViewById<TextView>(R.id.pass_forget)!!.setVisibility(View.VISIBLE)
            val service = ARouter.getInstance().navigation(BiometricService::class.java)
            if (service.isPassBiometricEnable(this)) {
                startAuth()
            }
        } else if (passType == PASS_TYPE_RESET) {
            findViewById<TextView>(R.id.tv_passText)!!.setText(R.string.pass_confirm_old)
            findViewById<TextView>(R.id.pass_forget)!!.setVisibility(View.VISIBLE)
            val service = ARouter.getInstance().navigation(BiometricService::class.java)
            if (service.isPassBiometricEnable(this)) {
                startAuth()
            }
        }
        // Tied to this activity's lifecycle. One PassCloseEvent closes every instance in the flow,
        // such as both the first-entry and second-entry screens after a successful set.
        EventManager.observe(this, PassCloseEvent::class.java) { event ->
            finish()
        }
        // In INPUT, RE_INPUT and CONFIRM, going back reports failure to web pages; sendFail also
        // broadcasts the close event. ENTER and RESET just finish.
        findViewById<TitleBar>(R.id.tb_pass)!!.setOnLeftClickListener { view ->
            if (passType == PASS_TYPE_INPUT || passType == PASS_TYPE_CONFIRM || passType == PASS_TYPE_RE_INPUT) {
                sendFail()
            }
            finish()
        }
        findViewById<TitleBar>(R.id.tb_pass)!!.setOnRightTextClickListener { view -> finish() }
        findViewById<TextView>(R.id.pass_forget)!!.setOnClickListener {
            // The forgot-PIN screen receives isWeb so it can continue the same caller's flow.
            ARouter.getInstance().build("/account/pass_forget").withBoolean(IS_WEB, isWeb)
                .navigation()
        }
        findViewById<PayPassView>(R.id.pass_pay)!!.setPayClickListener(object :
            PayPassView.PassListener {
            override fun onPassFinish(password: String) {
                if (passType == PASS_TYPE_INPUT) {
                    //第一次输入密码，跳到再次输入
                    if (!TextUtils.isEmpty(password) && password.length == 4) {
                        ARouter.getInstance().build("/account/pass")
                            .withInt(PASS_TYPE, PASS_TYPE_RE_INPUT)
                            .withCharSequence(LAST_PASS, password)
                            .withBoolean(IS_RESET, isReset)
                            .withBoolean(IS_WEB, isWeb)
                            .navigation()
                    }
                } else if (passType == PASS_TYPE_RE_INPUT) {
                    if (!TextUtils.isEmpty(password) && password.length == 4) {
                        val value = UserCenterManager.getInstance().getCachedUser().euid
                        val lastPass = intent.getStringExtra(LAST_PASS)
                        // Without a first entry in the extras, a second entry does nothing.
                        if (!TextUtils.isEmpty(lastPass)) {
                            //两次密码一致，设置成功
                            if (password == lastPass) {
                                if (isReset) {
                                    val value = UserCenterManager.getInstance().getCachedUser().euid
                                    ServiceProvider.getKVStorageService()
                                        .saveData(value + "_LAST", "0")
                                    ServiceProvider.getKVStorageService()
                                        .saveData(value + "_COUNT", "0")
                                    R.string.pass_set_re_succ.showSuccessToast(this@PassInputActivity)
                                } else {
                                    R.string.pass_set_succ.showSuccessToast(this@PassInputActivity)
                                }
                                // This key is built as "skipPass" plus euid, a prefix, unlike the
                                // suffixed keys used elsewhere.
                                ServiceProvider.getKVStorageService()
                                    .saveData("skipPass" + value, "true")
                                // Stores the PIN encrypted under euid plus "_Pass". This is the
                                // value that the CONFIRM, ENTER and RESET modes decrypt and
                                // compare against.
                                ServiceProvider.getKVStorageService().saveEncryptedData(
                                    AppContextHolder.getContext(),
                                    value + "_Pass",
                                    password
                                )
                                // The close broadcast waits 500 ms on the main thread. That lets
                                // the toast show and the manager navigation start before the
                                // flow's screens, this one included, finish through the observer.
                                CoroutineScope(Dispatchers.Main).launch {
                                    delay(500)
                                    EventManager.send(
                                        PassCloseEvent::class.java,
                                        PassCloseEvent()
                                    )
                                }
                                clearError()
                                if (!isWeb) {
                                    //跳转密码管理界面
                                    ARouter.getInstance().build("/account/pass_manager").navigation()
                                }
                                // Web pages are told of success whether or not isWeb is set.
                                val passConfrimEvent = PassConfrimEvent()
                                passConfrimEvent.setSuccess(true)
                                passConfrimEvent.setMessage("設置密碼成功，打開服務")
                                sendMessageToAllH5(
                                    "checkPassResult",
                                    JSON.toJSON(passConfrimEvent) as JSONObject,
                                    null)

                            } else {
                                //两次密码不一致应清除第一次密码输入
                                findViewById<PayPassView>(R.id.pass_pay)!!.getErrorView()
                                    .setText(getString(R.string.pass_set_fail))
                                // A mismatch clears only the digits and keeps LAST_PASS, so the
                                // user retries the second entry against the same first one.
                                // Mismatches are not counted as failures.
                                findViewById<PayPassView>(R.id.pass_pay)!!.cleanAllTv()
                            }
                        }
                    }
                } else if (passType == PASS_TYPE_CONFIRM) {
                    //验证密码，并通知H5验证结果
                    val value = UserCenterManager.getInstance().getCachedUser().euid
                    // Compares against the decrypted stored PIN. If no PIN is stored, no entry
                    // matches, and the attempt counts as a failure.
                    val hasPass =
                        ServiceProvider.getKVStorageService()
                            .getDecryptedData(AppContextHolder.getContext(), value + "_Pass")
                    if (password == hasPass) {
                        val passConfrimEvent = PassConfrimEvent()
                        passConfrimEvent.setSuccess(true)
                        passConfrimEvent.setMessage("密碼成功，可以打開服務")
                        sendMessageToAllH5(
                            "checkPassResult",
                            JSON.toJSON(passConfrimEvent) as JSONObject,
                            null)
                        clearError()
                        // A correct PIN resets the counters and closes only this screen. The web
                        // page continues from the checkPassResult message.
                        finish()
                    } else {
                        showError()
                    }
                } else if (passType == PASS_TYPE_ENTER) {
                    //密码管理入口确认
                    val value = UserCenterManager.getInstance().getCachedUser().euid
                    val hasPass =
                        ServiceProvider.getKVStorageService()
                            .getDecryptedData(AppContextHolder.getContext(), value + "_Pass")
                    if (password == hasPass) {
                        // Opens the manager and then finishes, so backing out of the manager skips
                        // this check.
                        ARouter.getInstance().build("/account/pass_manager").navigation()
                        clearError()
                        finish()
                    } else {
                        showError()
                    }
                } else if (passType == PASS_TYPE_RESET) {
                    //重置密码 确认旧密码
                    val value = UserCenterManager.getInstance().getCachedUser().euid
                    val hasPass = ServiceProvider.getKVStorageService()
                        .getDecryptedData(AppContextHolder.getContext(), value + "_Pass")
                    if (password == hasPass) {//密码一致跳转重置界面
                        // Opens a fresh first-entry screen in reset mode. IS_WEB is not passed, so
                        // that flow treats isWeb as false and opens the manager after the new PIN
                        // is set.
                        ARouter.getInstance().build("/account/pass")
                            .withInt(PASS_TYPE, PASS_TYPE_INPUT).withBoolean(IS_RESET, true)
                            .navigation()
                        finish()
                    } else {
                        showError()
                    }
                }
            }

            // Intentionally empty; closing the keypad has no effect here.
            override fun onPayClose() {

            }

        })
    }

    /**
     * Reports cancellation or too many failures to web pages, closes all flow instances through
     * the event, and finishes this one.
     */
    private fun sendFail() {
        val passConfrimEvent = PassConfrimEvent()
        passConfrimEvent.setSuccess(false)
        passConfrimEvent.setMessage("取消打開服務/錯誤次數過多")
        sendMessageToAllH5(
            "checkPassResult",
            JSON.toJSON(passConfrimEvent) as JSONObject,
            null)
        EventManager.send(PassCloseEvent::class.java, PassCloseEvent())
        finish()
    }

    /**
     * Clears the typed digits, records the failure and its time for this user, then shows the
     * remaining count. For example, with 9 earlier failures, errorCount becomes 10, 0 remaining is
     * shown, and the keypad locks with 60 minutes.
     */
    private fun showError() {
        findViewById<PayPassView>(R.id.pass_pay)!!.cleanAllTv()
        val value = UserCenterManager.getInstance().getCachedUser().euid
        errorCount++
        ServiceProvider.getKVStorageService()
            .saveData(value + "_LAST", System.currentTimeMillis().toString())
        ServiceProvider.getKVStorageService().saveData(value + "_COUNT", errorCount.toString())
        checkIsUnable(false)
    }

    private fun startAuth() {
        // Skips the prompt when the check in initView found the user locked out.
        if (!isBio) return
        val biometricService = ARouter.getInstance()
            .navigation(BiometricService::class.java) as BiometricService?
        val jsonObject = JSONObject()
        // The stored biometric credentials are decrypted and handed to the service as one JSON
        // string.
        jsonObject.put("username_biometric_key", ServiceProvider.getKVStorageService().getDecryptedData(this, "username_biometric_key"))
        jsonObject.put("password_biometric_key", ServiceProvider.getKVStorageService().getDecryptedData(this, "password_biometric_key"))
        if (biometricService != null) {
            biometricService.startBiometricPrompt(this,
                jsonObject.toString(),
                object : ResultCallback<String> {
                    override fun onSuccess(t: String?) {
                        val passConfrimEvent = PassConfrimEvent()
                        passConfrimEvent.setSuccess(true)
                        // Branches on the PASS_TYPE extra as launched, not on the passType field.
                        // Each branch mirrors the exit of a correct PIN in that mode.
                        if (intent.getIntExtra(PASS_TYPE, PASS_TYPE_INPUT) == PASS_TYPE_ENTER) {
                            ARouter.getInstance().build("/account/pass_manager").navigation()
                            sendMessageToAllH5(
                                "checkPassResult",
                                JSON.toJSON(passConfrimEvent) as JSONObject,
                                null)
                        }else if (intent.getIntExtra(PASS_TYPE, PASS_TYPE_INPUT) == PASS_TYPE_CONFIRM) {
                            sendMessageToAllH5(
                                "checkPassResult",
                                JSON.toJSON(passConfrimEvent) as JSONObject,
                                null)
                        }else if (intent.getIntExtra(PASS_TYPE, PASS_TYPE_INPUT) == PASS_TYPE_RESET) {
                            //重置密码 确认旧密码
                            ARouter.getInstance().build("/account/pass")
                                .withInt(PASS_TYPE, PASS_TYPE_INPUT)
                                .navigation()
                        }
                        // Any biometric success clears the failure counters and closes this
                        // screen, whatever the mode.
                        clearError()
                        finish()
                    }

                    // Biometric failure is ignored, so the PIN keypad stays usable.
                    override fun onFail(errorString: String?) {
                    }

                    // Same as above: the code-and-message failure also leaves the keypad
                    // available.
                    override fun onFail(code: Int, error: String) {

                    }
                },
                R.string.pass_tile_re_input,
                R.string.common_cancel_hint,
                true)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back reports failure to web pages in every mode, and sendFail also broadcasts the close
        // event.
        sendFail()
    }
}
