/*
 * An immutable holder built by AccountHelper.getAccounts. isCurrent is fixed when the holder is
 * built, so the list must be rebuilt after switching accounts.
 */
package mo.gov.smart.common.account.model;

import android.accounts.Account;

/**
 * A stored account as the account lists show it: the account, whether it is the session's, and its kind (the
 * ordinal of its AccountConsts.AccountType: 0 personal, 1 corporate entity, 2 government entity).
 */
public class Account2 {

    public final Account account;
    public final boolean isCurrent;
    public final int type;

    public Account2(Account account, boolean isCurrent, int type) {
        this.account = account;
        this.isCurrent = isCurrent;
        this.type = type;
    }
}
