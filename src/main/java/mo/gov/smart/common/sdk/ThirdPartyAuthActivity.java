/*
 * Runs an OAuth 2.0 authorization-code sign-in for another app. loadData reads the account type,
 * client id, redirect URL and scopes. startAuthorization then picks the personal, corporate-entity
 * or government-entity flow. Each flow either requests a login first or starts
 * AuthCodeAuthenticatorActivity with a settings bundle under request code 3450. The code it
 * returns, or its absence, is broadcast on the auth.result action. A LOGIN bus event restarts
 * authorization, which is how the flow continues after a login it requested. resultSent lets
 * onDestroy broadcast a cancel only when nothing else was sent.
 */
package mo.gov.smart.common.sdk;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Arrays;

import mo.gov.account.AccountConsts;
import mo.gov.account.activity.AuthCodeAuthenticatorActivity;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.manager.LoginHelper;
import mo.gov.smart.common.account.model.AppAuthLevel;
import mo.gov.smart.common.activity.base.BaseActivity;
import mo.gov.smart.common.component.event.AppEvent;
import lib.locale.support.language.LanguageHelper;
import lib.common.base.bus.RxBus;

public class ThirdPartyAuthActivity extends BaseActivity {

    /**
     * Bound by ThirdPartyAuthActivity_ViewBinding.
     */
    @BindView(R.id.toolbar) Toolbar mToolbar;

    /**
     * Compared with the account-type labels; a missing or unknown value falls back to the personal
     * flow.
     */
    private String authAccountType;
    private String clientId;
    private String redirectUrl;
    /**
     * Optional; a null or empty value is replaced by "profile" in the bundle.
     */
    private String scopes;
    /**
     * Set to true by the ending broadcasts; onDestroy sends a cancel only while it is false.
     */
    private boolean resultSent = false;

    @Override
    protected String getPageName() {
        return "AppAuth";
    }

    /**
     * If the PERSONAL level is missing, it asks for a login for the personal token type and
     * returns. The LOGIN event then calls startAuthorization, which runs this again. Otherwise it
     * builds the settings bundle, picking one of two authorize addresses with
     * isPortugueseOrEnglish.
     */
    private void authorizePersonal() {
        String tokenType = AccountConsts.TokenType.GOV_PERSONAL_SERVICE.getType();
        if (!LoginHelper.hasAuthLevels(Arrays.asList(AppAuthLevel.PERSONAL))) {
            LoginHelper.loginForTokenType(this, tokenType);
        } else {
            Bundle bundle = new Bundle();
            //  授权地址
            bundle.putString("AUTH_URL", isPortugueseOrEnglish() ? "https://login.service.example/pt/o/authorize/" : "https://login.service.example/o/authorize/");
            //  授权类型
            bundle.putString("TOKEN_TYPE", tokenType);
            //  Client ID
            bundle.putString("CLIENT_ID", clientId);
            //  Client Secret
            bundle.putString("CLIENT_SECRET", "");
            //  Redirect URL
            bundle.putString("REDIRECT_URL", redirectUrl);
            //  登入帳號类型
            bundle.putString("AUTH_ACCOUNT_TYPE", AccountConsts.AccountType.PERSONAL.getLabel());
            //  登入类型
            bundle.putString("GRANT_TYPE", AccountConsts.GrantType.CODE.toString());
            //  Scopes. 如果留空，默认设置为 profile
            bundle.putString("SCOPES", TextUtils.isEmpty(scopes) ? "profile" : scopes);
            //  是否Oauth 2.0 code 模式
            bundle.putBoolean("AUTH_CODE", true);
            Intent intent = mo.gov.account.activity.AuthCodeAuthenticatorActivity.createIntent(this, null, tokenType, bundle, false);
            // 3450 is the only request code onActivityResult handles.
            startActivityForResult(intent, 3450);
        }
    }

    /**
     * Same steps as authorizePersonal, using the CORP_ENTITY level, the corporate token type and
     * the corporate account label.
     */
    private void authorizeCorpEntity() {
        String tokenType = AccountConsts.TokenType.CORP_ENTITY_SERVICE.getType();
        if (!LoginHelper.hasAuthLevels(Arrays.asList(AppAuthLevel.CORP_ENTITY))) {
            LoginHelper.loginForTokenType(this, tokenType);
        } else {
            Bundle bundle = new Bundle();
            //  授权地址
            bundle.putString("AUTH_URL", isPortugueseOrEnglish() ? "https://entity-login.service.example/o/authorize/" : "https://entity-login.service.example/pt/o/authorize/");
            //  授权类型
            bundle.putString("TOKEN_TYPE", tokenType);
            //  Client ID
            bundle.putString("CLIENT_ID", clientId);
            //  Client Secret
            bundle.putString("CLIENT_SECRET", "");
            //  Redirect URL
            bundle.putString("REDIRECT_URL", redirectUrl);
            //  登入帳號类型
            bundle.putString("AUTH_ACCOUNT_TYPE", AccountConsts.AccountType.CORP_ENTITY.getLabel());
            //  登入类型
            bundle.putString("GRANT_TYPE", AccountConsts.GrantType.CODE.toString());
            //  Scopes. 如果留空，默认设置为 profile
            bundle.putString("SCOPES", TextUtils.isEmpty(scopes) ? "profile" : scopes);
            //  是否Oauth 2.0 code 模式
            bundle.putBoolean("AUTH_CODE", true);
            Intent intent = mo.gov.account.activity.AuthCodeAuthenticatorActivity.createIntent(this, null, tokenType, bundle, false);
            startActivityForResult(intent, 3450);
        }
    }

    /**
     * Same steps as authorizePersonal, using the GOV_ENTITY level, the government token type and
     * the government account label.
     */
    private void authorizeGovEntity() {
        String tokenType = AccountConsts.TokenType.GOV_ENTITY_SERVICE.getType();
        if (!LoginHelper.hasAuthLevels(Arrays.asList(AppAuthLevel.GOV_ENTITY))) {
            LoginHelper.loginForTokenType(this, tokenType);
        } else {
            Bundle bundle = new Bundle();
            //  授权地址
            bundle.putString("AUTH_URL", isPortugueseOrEnglish() ? "https://entity-login.portal.example/o/authorize/" : "https://entity-login.portal.example/pt/o/authorize/");
            //  授权类型
            bundle.putString("TOKEN_TYPE", tokenType);
            //  Client ID
            bundle.putString("CLIENT_ID", clientId);
            //  Client Secret
            bundle.putString("CLIENT_SECRET", "");
            //  Redirect URL
            bundle.putString("REDIRECT_URL", redirectUrl);
            //  登入帳號类型
            bundle.putString("AUTH_ACCOUNT_TYPE", AccountConsts.AccountType.GOV_ENTITY.getLabel());
            //  登入类型
            bundle.putString("GRANT_TYPE", AccountConsts.GrantType.CODE.toString());
            //  Scopes. 如果留空，默认设置为 profile
            bundle.putString("SCOPES", TextUtils.isEmpty(scopes) ? "profile" : scopes);
            //  是否Oauth 2.0 code 模式
            bundle.putBoolean("AUTH_CODE", true);
            Intent intent = mo.gov.account.activity.AuthCodeAuthenticatorActivity.createIntent(this, null, tokenType, bundle, false);
            startActivityForResult(intent, 3450);
        }
    }

    /**
     * Substring match, so tags such as "pt-PT" or "en-US" count. getLanguage must not return null,
     * or contains throws.
     */
    private boolean isPortugueseOrEnglish() {
        String language = LanguageHelper.getLanguage(this);
        return language.contains("pt") || language.contains("en");
    }

    /**
     * Matches labels exactly with TextUtils.equals; a null or unrecognised type takes the same
     * path as PERSONAL.
     */
    private void startAuthorization() {
        if (TextUtils.equals(authAccountType, AccountConsts.AccountType.PERSONAL.getLabel())) {
            authorizePersonal();
        } else if (TextUtils.equals(authAccountType, AccountConsts.AccountType.CORP_ENTITY.getLabel())) {
            authorizeCorpEntity();
        } else if (TextUtils.equals(authAccountType, AccountConsts.AccountType.GOV_ENTITY.getLabel())) {
            authorizeGovEntity();
        } else {
            authorizePersonal();
        }
    }

    /**
     * Sent when the client id or redirect URL is missing, with status 1004.
     */
    private void sendInvalidParamsResult() {
        Intent intent = new Intent("mo.gov.safp.app.auth.result");
        intent.putExtra("mo.gov.safp.app.Status", 1004);
        intent.putExtra("mo.gov.safp.app.Error", "參數有誤");
        sendBroadcast(intent);

        resultSent = true;

        finish();
    }

    /**
     * It neither sets resultSent nor finishes; onDestroy is its only caller.
     */
    private void sendCancelResult() {
        Intent intent = new Intent("mo.gov.safp.app.auth.result");
        intent.putExtra("mo.gov.safp.app.Status", 1001);
        intent.putExtra("mo.gov.safp.app.Error", "取消驗證");
        sendBroadcast(intent);
    }

    /**
     * Delivery is limited to getCallingPackage. A non-empty code is sent with status 1000, while
     * null or empty becomes status 1001 with the same cancel message as sendCancelResult.
     */
    private void finishWithAuthCode(String authCode) {
        Intent intent = new Intent("mo.gov.safp.app.auth.result");
        intent.setPackage(getCallingPackage());

        if (!TextUtils.isEmpty(authCode)) {
            intent.putExtra("mo.gov.safp.app.Status", 1000);
            intent.putExtra("mo.gov.safp.app.AuthCode", authCode);
        } else {
            intent.putExtra("mo.gov.safp.app.Status", 1001);
            intent.putExtra("mo.gov.safp.app.Error", "取消驗證");
        }

        sendBroadcast(intent);

        resultSent = true;

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A non-OK result, missing data or a missing RESULT_AUTH_CODE extra all end as a cancel
        // through finishWithAuthCode(null).
        if (requestCode == 3450) {
            if (resultCode == RESULT_OK && data != null) {
                String authCode = data.getStringExtra("RESULT_AUTH_CODE");
                finishWithAuthCode(authCode);
            } else {
                finishWithAuthCode(null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Covers every exit without a closing broadcast, including the toolbar close button and a
        // missing intent.
        if (!resultSent) {
            sendCancelResult();
        }

        super.onDestroy();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_thirdparty_auth);
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        setupToolbar();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // 重新登入
        RxBus.getDefault().toObservable(AppEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnNext(new Consumer<AppEvent>() {
                    @Override
                    public void accept(AppEvent appEvent) throws Exception {
                        // Only LOGIN is handled, and there is no flag like awaitingLogin, so every
                        // LOGIN event while the screen lives relaunches the flow that
                        // authAccountType selects.
                        switch (appEvent.getType()) {
                            case LOGIN:
                                //  登入成功重新進行授權
                                startAuthorization();
                                break;
                        }
                    }
                })
                .subscribe();
    }

    @Override
    protected void loadData() {

        // Finishes without setting resultSent, so onDestroy still reports a cancel.
        if (getIntent() == null) {
            finish();
            return;
        }

        Intent intent = getIntent();
        authAccountType = intent.getStringExtra("mo.gov.safp.app.AuthAccountType");
        clientId = intent.getStringExtra("mo.gov.safp.app.AuthClientId");
        redirectUrl = intent.getStringExtra("mo.gov.safp.app.AuthRedirectURL");
        scopes = intent.getStringExtra("mo.gov.safp.app.AuthScopes");

        // Only the client id and redirect URL are required; the account type and scopes have
        // defaults.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(redirectUrl)) {
            sendInvalidParamsResult();
            return;
        }

        //  开始进行授权
        startAuthorization();
    }

    /**
     * The close icon only finishes; with resultSent still false, onDestroy reports this as a
     * cancel.
     */
    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        setTitle("");
        mToolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView toolbarTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        // The title view is optional; the label is set only when the toolbar layout contains
        // toolbar_title.
        if (toolbarTitle != null) {
            toolbarTitle.setText(R.string.account_login_label);
        }
    }
}
