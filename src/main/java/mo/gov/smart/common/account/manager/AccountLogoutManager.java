package mo.gov.smart.common.account.manager;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mo.gov.smart.common.account.model.Account2;

/**
 * Logs accounts out: each one's session ends at the gateway, the accounts leave the device, and the app's session
 * ends (LOGOUT).
 */
public final class AccountLogoutManager {

    public interface LogoutCallback {
        void onSuccess();

        void onError(Throwable e);
    }

    private static final AccountLogoutManager INSTANCE = new AccountLogoutManager();

    private AccountLogoutManager() {
    }

    public static AccountLogoutManager getInstance() {
        return INSTANCE;
    }

    /** all: every stored account, else the session's account only. */
    public void logout(final Activity activity, boolean all, final LogoutCallback callback) {
        final Context context = activity.getApplicationContext();
        final List<Account> accounts = new ArrayList<>();
        if (all) {
            for (Account2 item : AccountHelper.getAccounts(context, false)) {
                accounts.add(item.account);
            }
        } else if (UserManager.getInstance().getAccount() != null) {
            accounts.add(UserManager.getInstance().getAccount());
        }
        new Thread(() -> {
            for (Account account : accounts) {
                boolean ended;
                try {
                    ended = mo.gov.account.AccountHelper.signOut(context, account);
                } catch (RuntimeException e) {
                    activity.runOnUiThread(() -> callback.onError(e));
                    return;
                }
                if (!ended) {
                    activity.runOnUiThread(() -> callback.onError(new IllegalStateException("logout refused: " + account.name)));
                    return;
                }
            }
            activity.runOnUiThread(() -> {
                for (Account account : accounts) {
                    if (!UserManager.getInstance().isCurrentAccount(account)) {
                        mo.gov.account.AccountHelper.removeAccount(context, account);
                    }
                }
                UserManager.getInstance().logout();
                callback.onSuccess();
            });
        }, "AccountLogout").start();
    }
}
