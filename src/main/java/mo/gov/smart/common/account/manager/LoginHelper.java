/*
 * Static helpers for the two login flows. A caller starts a flow with one of the start methods,
 * which use the request codes defined here. The host activity must pass its onActivityResult to
 * handleActivityResult. That method turns an account-login result into a UserManager login and a
 * verified phone result into a registered mobile. A static flag, set by prepareLogin and consumed
 * once by needsAppSync, records whether the current sign-in came from the account page.
 * hasAuthLevels checks the current session against a list of levels.
 */
package mo.gov.smart.common.account.manager;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import mo.gov.account.AccountConsts;
import mo.gov.account.activity.AuthCodeAuthenticatorActivity;
import mo.gov.smart.common.account.activity.PhoneAuthenticatorActivity;
import mo.gov.smart.common.account.model.AppAuthLevel;

/**
 * Starts the login flows (the account SDK's sign-in screen, the phone verification screen) and finishes them from
 * whichever screen gets the result: a signed-in account starts its session, a verified mobile number starts a mobile
 * session.
 */
public final class LoginHelper {

    /**
     * The request codes that handleActivityResult recognises. A result for another request that
     * uses 1001 or 1002 would be consumed here.
     */
    public static final int REQUEST_MOBILE_VERIFY = 1001;
    public static final int REQUEST_ACCOUNT_LOGIN = 1002;

    /**
     * The extra keys the phone verification screen must use for its result. Both values must be
     * non-empty for a mobile session to start.
     */
    public static final String EXTRA_VERIFY_MOBILE = "extra_varify_mobile";
    public static final String EXTRA_VERIFY_TOKEN = "extra_varify_token";

    /** Whether the sign-in under way came from the account page, whose apps sync once it ends. */
    private static boolean syncAfterLogin;

    private LoginHelper() {
    }

    /** The next sign-in is the account page's: the apps sync once it ends. */
    public static void prepareLogin() {
        syncAfterLogin = true;
    }

    /** The next sign-in is no account page's (an SDK or web one): no app sync follows it. */
    public static void resetLoginState() {
        syncAfterLogin = false;
    }

    /** Whether the sign-in that just ended asks for an app sync; asked once. */
    public static boolean needsAppSync() {
        // Read-and-clear: a second call returns false, so only the first caller after a sign-in
        // triggers the sync.
        boolean sync = syncAfterLogin;
        syncAfterLogin = false;
        return sync;
    }

    /** The SDK's sign-in screen adding one more account of the kind the levels ask for (an entity, else personal); the session stays. */
    public static AccountManagerFuture<Bundle> addAccount(Activity activity, List<AppAuthLevel> levels,
                                                          AccountManagerCallback<Bundle> callback) {
        // A government entity wins over a corporate entity when both levels are listed. Any other
        // list, including an empty one, asks for a personal account.
        AccountConsts.TokenType tokenType = levels.contains(AppAuthLevel.GOV_ENTITY) ? AccountConsts.TokenType.GOV_ENTITY_SERVICE
                : levels.contains(AppAuthLevel.CORP_ENTITY) ? AccountConsts.TokenType.CORP_ENTITY_SERVICE
                : AccountConsts.TokenType.GOV_PERSONAL_SERVICE;
        return AuthCodeAuthenticatorActivity.addAccount(activity, tokenType.getType(), callback);
    }

    /** The SDK's sign-in screen for a personal account. */
    public static void startAccountLogin(Activity activity) {
        loginForTokenType(activity, AccountConsts.TokenType.GOV_PERSONAL_SERVICE.getType());
    }

    /** The SDK's sign-in screen for the account type that holds tokens of this type. */
    public static void loginForTokenType(Activity activity, String tokenType) {
        // The result comes back to this activity's onActivityResult with REQUEST_ACCOUNT_LOGIN,
        // where handleActivityResult picks it up.
        activity.startActivityForResult(AuthCodeAuthenticatorActivity.createIntent(activity, null, tokenType, null, false),
                REQUEST_ACCOUNT_LOGIN);
    }

    public static void startMobileLogin(Activity activity) {
        PhoneAuthenticatorActivity.start(activity, REQUEST_MOBILE_VERIFY);
    }

    /** Starts the sign-in that gives one of these levels: the mobile one when only a mobile session will do. */
    public static void requestLogin(Activity activity, List<AppAuthLevel> levels) {
        // Only a list holding exactly the mobile level goes to phone login. A list such as
        // [MOBILE, PERSONAL], or an empty list, goes to account login.
        if (levels.size() == 1 && levels.contains(AppAuthLevel.MOBILE)) {
            startMobileLogin(activity);
        } else {
            startAccountLogin(activity);
        }
    }

    /** Whether the current session holds one of these levels. */
    public static boolean hasAuthLevels(List<AppAuthLevel> levels) {
        UserManager user = UserManager.getInstance();
        // Levels are tried in list order, and the first one satisfied returns true. PUBLIC and
        // PRIVATE always count as held, so a list containing either never needs a login. An empty
        // list gives false.
        for (AppAuthLevel level : levels) {
            switch (level) {
                case PUBLIC:
                case PRIVATE:
                    return true;
                case MOBILE:
                    if (user.hasMobileToken()) return true;
                    break;
                case ACCOUNT:
                    if (user.hasAccount()) return true;
                    break;
                case PERSONAL:
                    if (user.isPersonal()) return true;
                    break;
                case CORP_ENTITY:
                    if (user.isCorpEntity()) return true;
                    break;
                case GOV_ENTITY:
                    if (user.isGovEntity()) return true;
                    break;
            }
        }
        return false;
    }

    /** Returns true when the result belonged to a login flow and was handled. */
    public static boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Any account-login result counts as handled, including a cancel or missing data; in those
        // cases the session is left unchanged.
        if (requestCode == REQUEST_ACCOUNT_LOGIN) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                UserManager.getInstance().login(data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE),
                        data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
            }
            return true;
        }
        // Returning false lets the caller handle other request codes itself.
        if (requestCode != REQUEST_MOBILE_VERIFY) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            String mobile = data.getStringExtra(EXTRA_VERIFY_MOBILE);
            String token = data.getStringExtra(EXTRA_VERIFY_TOKEN);
            if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(token)) {
                UserManager.getInstance().registerMobile(mobile, token);
            }
        }
        return true;
    }
}
