/*
 * Drives a password login form. onCreate builds both input forms into one area and shows one of
 * them. Each field edit and each type switch asks LoginWithPasswordViewModel again whether the
 * form is complete. The view model's LiveData then enables the button, shows the progress dialog,
 * routes onward on success or toasts a failure. isCorpEntity is the state shared by selectType,
 * userName(), password() and login(), so selectType must run before the others read it.
 */
package com.alibaba.yihutong.account.ui.activity

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.yihutong.account.R
import com.alibaba.yihutong.account.databinding.ActivityUserLoginBinding
import com.alibaba.yihutong.account.databinding.FragmentCorpEntityLoginBinding
import com.alibaba.yihutong.account.databinding.FragmentIndividualLoginBinding
import com.alibaba.yihutong.account.databinding.IncludeActivityOperateBtnBinding
import com.alibaba.yihutong.account.login.LoginWithPasswordViewModel
import com.alibaba.yihutong.account.login.SuccessfulLoginFormState
import com.alibaba.yihutong.account.widget.AccountInputView
import com.alibaba.yihutong.common.BaseActivity
import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageUtil
import com.alibaba.yihutong.common.nav.RouterUtils
import com.alibaba.yihutong.common.utils.showErrorToast

/**
 * 账号密码登录页面: a personal or a corporate-entity (entity code, user, password) login, or, with
 * [IS_CHILD_LOGIN], the login of a child account added to the current user. After the login the
 * page opens "continueRoute" of the "web_bundle" extra, if any.
 */
@Route(path = "/account/login_activity")
class UserLoginActivity : BaseActivity() {

    /**
     * PERSONAL and CORP_ENTITY serve both as the loginType values read from the page bundle and as
     * the account type sent to the view model; only an exact match with CORP_ENTITY opens the
     * corporate form.
     */
    companion object {
        const val IS_CHILD_LOGIN = "isChildLogin"
        const val PERSONAL = "Personal"
        const val CORP_ENTITY = "Corp-Entity"
    }

    private lateinit var binding: ActivityUserLoginBinding
    private lateinit var individual: FragmentIndividualLoginBinding
    private lateinit var corp: FragmentCorpEntityLoginBinding
    private lateinit var operate: IncludeActivityOperateBtnBinding
    private lateinit var viewModel: LoginWithPasswordViewModel
    /**
     * Decides which form is shown and which fields are read; it is changed only through
     * selectType.
     */
    private var isCorpEntity = false
    /**
     * Read once from the intent; when true, login() takes the child path whichever form is shown.
     */
    private var isChildLogin = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Both forms are attached to the same container at once and only their visibility is
        // swapped, so text typed in one survives a switch to the other and back.
        individual = FragmentIndividualLoginBinding.inflate(layoutInflater, binding.flInputArea, true)
        corp = FragmentCorpEntityLoginBinding.inflate(layoutInflater, binding.flInputArea, true)
        operate = IncludeActivityOperateBtnBinding.inflate(layoutInflater, binding.llInputArea, true)
        viewModel = ViewModelProvider(this).get(LoginWithPasswordViewModel::class.java)

        val webBundle = intent.getBundleExtra("web_bundle")
        val loginType = webBundle?.getString("loginType")
        isChildLogin = intent.getBooleanExtra(IS_CHILD_LOGIN, false)
        if (intent.getBooleanExtra("isForceLogout", false)) {
            getString(R.string.account_force_logout).showErrorToast()
        }
        // A caller that names the login type, and the child login, offer no other type.
        if (!TextUtils.isEmpty(loginType) || isChildLogin) {
            binding.llLoginSelected.visibility = View.GONE
        }
        // Any other loginType, including none, starts on the personal form. This first call also
        // runs the first form check, and its result reaches the button once the observer below
        // attaches, since LiveData hands its latest value to a new observer.
        selectType(CORP_ENTITY == loginType)
        binding.tvPersonalLogin.setOnClickListener { selectType(false) }
        binding.tvEntityLogin.setOnClickListener { selectType(true) }

        // Each field passes fixed flags saying which kind of field it is, so the view model can
        // tell which one changed.
        watch(individual.aivUsername, isUserName = true)
        watch(individual.aivPassword, isPassword = true)
        watch(corp.aivUsername, isUserName = true)
        watch(corp.aivPassword, isPassword = true)
        watch(corp.aivEntity, isEntityCode = true)
        corp.aivEntity.setOnHelpClickListener { chooseEntity() }

        // Stays disabled until the form-state observer sees a SuccessfulLoginFormState.
        operate.btnStartLogin.isEnabled = false
        operate.btnStartLogin.setOnClickListener { login() }
        operate.btnStartRegister.setOnClickListener { register() }
        binding.llRegister.setOnClickListener { register() }
        binding.tvCloseLoginPage.setOnClickListener { finish() }
        // The page bundle is handed on unchanged, so loginType and continueRoute go with the user
        // to the other login page.
        binding.tvOtherLoginWay.setOnClickListener {
            ARouter.getInstance().build("/account/login_page").withBundle("web_bundle", webBundle).navigation(this)
        }
        binding.llLanguageSwitchZhhant.setOnClickListener { changeLanguage(LanguageUtil.ZH_HANT) }
        binding.llLanguageSwitchEn.setOnClickListener { changeLanguage(LanguageUtil.EN) }
        binding.llLanguageSwitchPt.setOnClickListener { changeLanguage(LanguageUtil.PT) }

        // Any other state, such as a failed check, disables the button again.
        viewModel.loginWithPasswordFormState.observe(this) { state ->
            operate.btnStartLogin.isEnabled = state is SuccessfulLoginFormState
        }
        // Any state that is not loading dismisses the dialog, whether the login ended in success
        // or in failure.
        viewModel.loginState.observe(this) { state ->
            if (state.isLoading) showDialog() else dismissDialog()
        }
        // The success payload itself is unused; the page routes only when continueRoute is
        // non-empty, and closes either way.
        viewModel.loginSuccessResult.observe(this) { _ ->
            val continueRoute = webBundle?.getString("continueRoute")
            if (!TextUtils.isEmpty(continueRoute)) {
                ServiceProvider.getRouterService()?.routePage(continueRoute)
            }
            finish()
        }
        // All four failure streams show their message as an error toast and leave the page open
        // for another try.
        viewModel.loginFailResult.observe(this) { fail -> fail.message.showErrorToast() }
        viewModel.loginFailNotChildAge.observe(this) { fail -> fail.message.showErrorToast() }
        viewModel.loginFailNotUserChild.observe(this) { fail -> fail.message.showErrorToast() }
        viewModel.loginFailNoMatch.observe(this) { fail -> fail.message.showErrorToast() }
    }

    /**
     * Switching runs the check again with no field flag, so the button follows the newly shown
     * form. Choosing the corporate form also asks for the entity list that chooseEntity reads.
     */
    private fun selectType(corpEntity: Boolean) {
        isCorpEntity = corpEntity
        individual.root.visibility = if (corpEntity) View.GONE else View.VISIBLE
        corp.root.visibility = if (corpEntity) View.VISIBLE else View.GONE
        binding.tvPersonalLogin.isSelected = !corpEntity
        binding.tvEntityLogin.isSelected = corpEntity
        if (corpEntity) {
            viewModel.getCorpEntities()
        }
        onDataChanged(isUserName = false)
    }

    /**
     * The listener's valid flag is ignored; every change checks the whole form again, tagged with
     * this field's kind.
     */
    private fun watch(input: AccountInputView, isUserName: Boolean = false, isPassword: Boolean = false, isEntityCode: Boolean = false) {
        input.setMInputChangeListener(object : AccountInputView.OnInputChangedListener {
            override fun inputValid(valid: Boolean) {
                onDataChanged(isUserName, isPassword, isEntityCode)
            }
        })
    }

    /**
     * The entity code always comes from the corporate field, whichever form is shown; isCorpEntity
     * tells the view model which case applies.
     */
    private fun onDataChanged(isUserName: Boolean = false, isPassword: Boolean = false, isEntityCode: Boolean = false) {
        viewModel.onLoginDataChanged(
            this, isCorpEntity, userName(), password(), corp.aivEntity.getInputContent(),
            isUserName, isPassword, isEntityCode
        )
    }

    /**
     * The hidden form keeps its text but is never read while the other form is shown.
     */
    private fun userName() =
        if (isCorpEntity) corp.aivUsername.getInputContent() else individual.aivUsername.getInputContent()

    private fun password() =
        if (isCorpEntity) corp.aivPassword.getInputContent() else individual.aivPassword.getInputContent()

    /**
     * A child login always goes as PERSONAL with no entity code; otherwise the shown form decides
     * the type and whether the entity code is sent.
     */
    private fun login() {
        if (isChildLogin) {
            viewModel.childLogin(this, userName(), password(), PERSONAL, null)
        } else if (isCorpEntity) {
            viewModel.login(this, userName(), password(), CORP_ENTITY, corp.aivEntity.getInputContent())
        } else {
            viewModel.login(this, userName(), password(), PERSONAL)
        }
    }

    /**
     * The entity list of the gateway; the chosen entity's code fills the entity field.
     */
    private fun chooseEntity() {
        // Does nothing while the list has not arrived, for example when the help action is used
        // before getCorpEntities answers.
        val entities = viewModel.entityResult.value ?: return
        // Rows show names, and the tapped index picks the code from the same list; tapping the
        // second name writes entities[1].entityCode.
        AlertDialog.Builder(this)
            .setItems(entities.map { it.entityName }.toTypedArray()) { _, which ->
                corp.aivEntity.getInputEditText().setText(entities[which].entityCode)
            }
            .show()
    }

    private fun register() {
        RouterUtils.routeToRegisterPage()
    }

    /**
     * The choice is stored with system-following switched off before the app locale changes.
     * recreate then rebuilds this page in the new language, running onCreate again with the same
     * intent extras.
     */
    private fun changeLanguage(language: String) {
        LanguageSPManager.getInstance().setFollowSystem(false)
        LanguageSPManager.getInstance().setLanguage(language)
        LanguageUtil.changeAppLanguage(applicationContext, language)
        recreate()
    }
}
