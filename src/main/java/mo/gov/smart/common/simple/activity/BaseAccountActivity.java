/*
 * Base for the account screens. initViews subscribes to AppEvent on the bus for the activity's
 * lifetime and routes SWITCH_ACCOUNT and CHANGED_AVATAR to the two abstract hooks. A confirmed
 * switch logs in through UserManager and, only on success, posts SWITCH_ACCOUNT, so every
 * listening screen, this one included, gets onAccountSwitched. A confirmed logout calls
 * onAccountUpdated directly instead of posting an event.
 */
package mo.gov.smart.common.simple.activity;

import android.accounts.Account;

import androidx.appcompat.app.AlertDialog;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import lib.common.base.bus.RxBus;
import mo.gov.account.AccountHelper;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.component.event.AppEvent;
import mo.gov.smart.common.component.event.EventCode;

/**
 * A screen over the stored accounts: it asks before switching the session to another account or logging one out,
 * and hears of a switch (SWITCH_ACCOUNT) and of a changed account (CHANGED_AVATAR) from any screen.
 */
public abstract class BaseAccountActivity extends CustomActivity {

    /**
     * Called on the main thread after a logout confirmed on this screen, and on every
     * CHANGED_AVATAR event.
     */
    protected abstract void onAccountUpdated();

    /**
     * Called on the main thread for every SWITCH_ACCOUNT event, including the one this screen
     * posts itself.
     */
    protected abstract void onAccountSwitched();

    @Override
    protected void initViews() {
        super.initViews();
        // Listeners are registered after super.initViews. A subclass that overrides
        // registerListeners must call super to keep the bus subscription.
        registerListeners();
    }

    protected void registerListeners() {
        // observeOn puts the hooks on the main thread whatever thread posted the event.
        // bindUntilEvent(DESTROY) disposes the subscription when the activity is destroyed.
        RxBus.getInstance().toObservable(AppEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<AppEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(event -> {
                    // Any other event type is ignored.
                    if (event.getType() == EventCode.SWITCH_ACCOUNT) {
                        onAccountSwitched();
                    } else if (event.getType() == EventCode.CHANGED_AVATAR) {
                        onAccountUpdated();
                    }
                });
    }

    protected void showSwitchAccountDialog(final Account account) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.smart_switch_account_confirm, account.name))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // The event is posted only when login returns true. A failed switch leaves the
                    // session and all screens unchanged and shows no message.
                    if (UserManager.getInstance().login(account.type, account.name)) {
                        RxBus.getInstance().post(new AppEvent(EventCode.SWITCH_ACCOUNT));
                    }
                })
                .show();
    }

    /** Logging out the session's account ends the session; another account is removed from the device. */
    protected void showLogoutDialog(final Account account) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.smart_logout_confirm, account.name))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // isCurrentAccount picks the path. The session's account is logged out through
                    // UserManager, and any other account is only removed from the device's
                    // accounts.
                    if (UserManager.getInstance().isCurrentAccount(account)) {
                        UserManager.getInstance().logoutAccount(account.name, account.type);
                    } else {
                        AccountHelper.removeAccount(getApplicationContext(), account);
                    }
                    // Runs on both paths as soon as the call returns and posts nothing, so only
                    // this screen is told.
                    onAccountUpdated();
                })
                .show();
    }
}
