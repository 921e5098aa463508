package mo.gov.smart.common.account.manager;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import mo.gov.account.AccountConsts;

/**
 * Finishes a login flow from whichever screen gets the result: a verified mobile number (the result of the
 * phone verification screen) starts a mobile session.
 */
public final class LoginHelper {

    public static final int REQUEST_MOBILE_VERIFY = 1001;

    public static final String EXTRA_VERIFY_MOBILE = "extra_varify_mobile";
    public static final String EXTRA_VERIFY_TOKEN = "extra_varify_token";

    private LoginHelper() {
    }

    /** Returns true when the result belonged to a login flow and was handled. */
    public static boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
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

    /** Asks the account library to sign a personal account in on the device (its authenticator's login screen). */
    public static void startLogin(Activity activity) {
        AccountManager.get(activity).addAccount(AccountConsts.AccountType.PERSONAL.getType(), null, null, null,
                activity, null, null);
    }
}
