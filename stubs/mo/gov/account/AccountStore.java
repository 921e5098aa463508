// Stand-in for the mo.gov.account SDK's token store (not served): an account's access token comes from its
// gateway session (AccountHelper.getAccessToken); the session token is kept as the account's user data.
package mo.gov.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

public final class AccountStore {

    private AccountStore() {
    }

    /** An access token of the account's session, or null when it has none. */
    public static String getAccessToken(Context context, Account account, String uid) {
        return AccountHelper.getAccessToken(context, account);
    }

    /** Whether the account still holds a gateway session. */
    public static boolean isTokenValid(Context context, Account account, String uid) {
        return !TextUtils.isEmpty(AccountManager.get(context.getApplicationContext()).getUserData(account, AccountHelper.KEY_TOKEN));
    }
}
