/*
 * A singleton that ends sessions and issues tokens for the session account. Logout collects the
 * accounts on the calling thread and signs each out through the account SDK on a worker thread.
 * Only if every sign-out succeeds does it, on the UI thread, remove the accounts and end
 * UserManager's session. All token requests funnel into one private requestToken. It checks the
 * session's account type, fetches a token on a worker thread and, for typed requests, records the
 * token against the client; revokeToken undoes that through the account server's API.
 */
package mo.gov.smart.common.account.manager;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import mo.gov.account.AccountConsts;
import mo.gov.account.api.AccountApi;
import mo.gov.account.api.ApiFactory;
import mo.gov.smart.common.account.model.Account2;
import mo.gov.smart.common.account.model.AppAuthLevel;

/**
 * Logs accounts out: each one's session ends at the gateway, the accounts leave the device, and the app's session
 * ends (LOGOUT). Also hands out the session account's tokens: the app's own, and tokens of a type for a client (kept
 * as the account's token of that type, handed to that client, until revoked at the account's server).
 */
public final class AccountLogoutManager {

    public interface LogoutCallback {
        void onSuccess();

        void onError(Throwable e);
    }

    public interface TokenCallback {
        void onSuccess(@NonNull String accessToken, String refreshToken);

        void onError(Throwable throwable);
    }

    public interface RevokeCallback {
        void onSuccess();

        void onError(Throwable throwable);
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
        // The list is built before the thread starts, so the set of accounts is fixed even if
        // stored accounts change during sign-out.
        if (all) {
            for (Account2 item : AccountHelper.getAccounts(context, false)) {
                accounts.add(item.account);
            }
        } else if (UserManager.getInstance().getAccount() != null) {
            accounts.add(UserManager.getInstance().getAccount());
        }
        // Sign-out runs in order and stops at the first exception or refusal. Accounts already
        // signed out stay signed out, none are removed, the session is kept, and onError fires
        // once.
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
                    // The session's own account is skipped here and left to UserManager.logout.
                    if (!UserManager.getInstance().isCurrentAccount(account)) {
                        mo.gov.account.AccountHelper.removeAccount(context, account);
                    }
                }
                UserManager.getInstance().logout();
                callback.onSuccess();
            });
        }, "AccountLogout").start();
    }

    /** The app's own token: a new access token of the session's account from the gateway. */
    public void requestToken(Activity activity, TokenCallback callback) {
        // A null type and a null client mean no account-type check is made and no token is
        // recorded.
        requestToken(activity, null, null, callback);
    }

    /** A token of the type for the client of the extras (CLIENT_ID); the session's account must be of the type's kind. */
    public void requestGovToken(Activity activity, String tokenType, Bundle extras, TokenCallback callback) {
        // extras must be non-null. A missing CLIENT_ID becomes a null client id, and that is what
        // setToken records.
        requestToken(activity, tokenType, extras.getString("CLIENT_ID"), callback);
    }

    /**
     * Takes the same path as requestGovToken; the extras are read only for CLIENT_ID.
     */
    public void requestTokenWithOptions(Activity activity, String tokenType, Bundle extras, TokenCallback callback) {
        requestToken(activity, tokenType, extras.getString("CLIENT_ID"), callback);
    }

    /** A new token of the type for the client, in place of the one it holds. */
    public void refreshToken(Activity activity, String tokenType, Bundle extras, TokenCallback callback) {
        requestToken(activity, tokenType, extras.getString("CLIENT_ID"), callback);
    }

    /** The app's token when the session holds one of the account kinds; else the sign-in for them starts. */
    public void loginGov(Activity activity, List<AppAuthLevel> accountTypes, TokenCallback callback) {
        // When no level is held, the login screen is started and the caller gets NOT_AUTHENTICATED
        // at once. The caller must ask again after the login result arrives.
        if (LoginHelper.hasAuthLevels(accountTypes)) {
            requestToken(activity, callback);
        } else {
            LoginHelper.requestLogin(activity, accountTypes);
            callback.onError(new IllegalStateException("NOT_AUTHENTICATED"));
        }
    }

    private void requestToken(final Activity activity, final String tokenType, final String clientId, final TokenCallback callback) {
        final Account account = UserManager.getInstance().getAccount();
        // A typed request fails unless its token type maps to the session's account type. For
        // example, an entity token type with a personal session is refused before any thread
        // starts.
        if (account == null || (tokenType != null
                && AccountConsts.TokenType.getAccountType(tokenType) != UserManager.getInstance().getAccountType())) {
            callback.onError(new IllegalStateException("NOT_AUTHENTICATED"));
            return;
        }
        new Thread(() -> {
            final String accessToken = mo.gov.account.AccountHelper.getAccessToken(activity, account);
            activity.runOnUiThread(() -> {
                if (accessToken == null) {
                    callback.onError(new IllegalStateException("TOKEN_INVALID"));
                    return;
                }
                // Only typed requests store the token against the client. The refresh token passed
                // to the callback is always null.
                if (tokenType != null) {
                    mo.gov.account.AccountHelper.setToken(activity, account, tokenType, clientId, accessToken);
                }
                callback.onSuccess(accessToken, null);
            });
        }, "AccountToken").start();
    }

    /** Revokes the account's token of the type at its account server (for the client, else the one it was handed to). */
    public void revokeToken(final Activity activity, final String tokenType, String clientId, final RevokeCallback callback) {
        final Account account = UserManager.getInstance().getAccount();
        // Both a token and its client must be on record. If either is missing there is nothing to
        // revoke, and onSuccess is reported.
        final String token = account == null ? null : mo.gov.account.AccountHelper.getToken(activity, account, tokenType);
        mo.gov.account.model.TokenClient client = account == null ? null
                : mo.gov.account.AccountHelper.getTokenClient(activity, account, tokenType);
        if (TextUtils.isEmpty(token) || client == null) {
            callback.onSuccess();
            return;
        }
        // The account server is chosen from the account type behind the token type. An explicit
        // clientId takes precedence over the stored client's id.
        String accountType = AccountConsts.getAccountTypeName(AccountConsts.TokenType.getAccountType(tokenType));
        ApiFactory.getInstance().create(accountType, AccountApi.class)
                .revokeToken(clientId != null ? clientId : client.getClientId(), token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessful()) {
                        // The stored token is removed only after the server accepts. A refused or
                        // failed call keeps it, so the revoke can be tried again.
                        mo.gov.account.AccountHelper.removeToken(activity, account, tokenType);
                        callback.onSuccess();
                    } else {
                        callback.onError(new IllegalStateException("revoke refused: " + response.code()));
                    }
                }, callback::onError);
    }
}
