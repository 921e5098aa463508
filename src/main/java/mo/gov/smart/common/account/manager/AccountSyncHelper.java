/*
 * The SDK sync runs on the io scheduler, and a null profile becomes an error. On the main thread,
 * the profile is stored in UserManager only if the account is still the session's. The callback
 * fires on the main thread either way.
 */
package mo.gov.smart.common.account.manager;

import android.accounts.Account;
import android.app.Activity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mo.gov.account.AccountHelper;
import mo.gov.account.model.BaseProfile;

/**
 * Brings a stored account's profile up to date from the gateway through the account SDK; the session's account takes
 * the new profile too.
 */
public final class AccountSyncHelper {

    public interface SyncCallback {
        void onSuccess();

        void onError(Throwable throwable);
    }

    private AccountSyncHelper() {
    }

    public static void syncProfile(final Activity activity, final Account account, final SyncCallback callback) {
        Single.fromCallable(() -> {
            BaseProfile profile = AccountHelper.syncProfile(activity, account);
            // A Single cannot emit null, so a missing profile is turned into an
            // IllegalStateException that reaches onError.
            if (profile == null) {
                throw new IllegalStateException("no profile for " + account.name);
            }
            return profile;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profile -> {
                    if (UserManager.getInstance().isCurrentAccount(account)) {
                        UserManager.getInstance().setProfile(profile);
                    }
                    callback.onSuccess();
                }, callback::onError);
    }
}
