// Stand-in for the mo.gov.account SDK (the account library, not served): the answer of an add-account sign-in, as
// AccountManager's futures give it: a Bundle with the account's name and type, or cancelled when none was added.
package mo.gov.account;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.OperationCanceledException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class AccountFuture implements AccountManagerFuture<Bundle> {

    private final CountDownLatch done = new CountDownLatch(1);
    private final AccountManagerCallback<Bundle> callback;
    private Bundle result;

    public AccountFuture(AccountManagerCallback<Bundle> callback) {
        this.callback = callback;
    }

    /** Ends the future with the added account (null: none added); the callback runs on the main thread. */
    public synchronized void set(Bundle result) {
        if (isDone()) {
            return;
        }
        this.result = result;
        done.countDown();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.run(this));
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (isDone()) {
            return false;
        }
        set(null);
        return true;
    }

    @Override
    public boolean isCancelled() {
        return isDone() && result == null;
    }

    @Override
    public boolean isDone() {
        return done.getCount() == 0;
    }

    @Override
    public Bundle getResult() throws OperationCanceledException {
        return getResult(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
    }

    @Override
    public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException {
        try {
            done.await(timeout, unit);
        } catch (InterruptedException e) {
            throw new OperationCanceledException(e);
        }
        if (result == null) {
            throw new OperationCanceledException();
        }
        return result;
    }
}
