/*
 * Joins two stores: the token rows held by MelvaVoManager and the OTP secrets held by AccountDb,
 * linked by each row's index. add writes the secret first and then a row that points at it.
 * loadSoftTokens does the reverse join off the main thread. AccountDb is opened lazily by
 * initialize, which each method that uses it calls first.
 */
package mo.gov.smart.common.token.store;

import java.util.ArrayList;
import java.util.List;

import app.melvavo.MelvaVoManager;
import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.softtoken.opt.AccountDb;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import lib.common.base.bus.RxBus;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.identity.domain.MelvaVo;
import mo.gov.smart.common.session.event.IdentityChangedEvent;
import mo.gov.smart.common.session.event.IdentityEventType;

/**
 * The soft tokens of the mo.gov.smart screens: rows of the app's soft-token table (through
 * MelvaVoManager) whose secrets are kept in the OTP account store, added for the account of the
 * current session once its enrolment is verified. Adding and removing are told on the bus.
 */
public final class MelvaVoStore {

    private static final MelvaVoStore INSTANCE = new MelvaVoStore();
    /**
     * Null until initialize runs. It is only ever assigned inside that synchronized method.
     */
    private AccountDb accountDb;

    private MelvaVoStore() {
    }

    public static MelvaVoStore getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized so that two first callers open only one AccountDb. Later calls return at once.
     */
    public synchronized void initialize() {
        if (accountDb == null) {
            accountDb = new AccountDb(PaasGlobalManager.getContext());
        }
    }

    public List<com.alibaba.yihutong.common.softtoken.MelvaVo> getTokens() {
        return MelvaVoManager.getInstance().getAllTokens();
    }

    /** Reads each row's secret on an io thread and hands the tokens to the observer on the main thread. */
    public void loadSoftTokens(final List<com.alibaba.yihutong.common.softtoken.MelvaVo> rows, Observer<List<MelvaVo>> observer) {
        // Runs on the caller's thread before the background work starts, so the io thread finds
        // accountDb already set.
        initialize();
        Observable.fromCallable(() -> {
            List<MelvaVo> tokens = new ArrayList<>();
            for (com.alibaba.yihutong.common.softtoken.MelvaVo row : rows) {
                // A row without an index gets a null secret and no lookup.
                tokens.add(new MelvaVo(row, row.getIndex() != null ? accountDb.getSecret(row.getIndex()) : null));
            }
            return tokens;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /** Stores a verified soft token of the current session's account. */
    public void add(String secret, String tokenId) {
        initialize();
        UserManager user = UserManager.getInstance();
        // The profile's username is used when a profile is loaded, otherwise the euid. The same
        // string names both the OTP account and the row.
        String username = user.getProfile() != null ? user.getProfile().getUsername() : user.getEuid();
        // TOTP with counter 0 and a false flag. The returned index is what links the row to this
        // secret.
        AccountDb.AccountIndex index = accountDb.add(username, secret, AccountDb.OtpType.TOTP, 0, Boolean.FALSE,
                MelvaVoManager.DEFAULT_ISSUER);
        com.alibaba.yihutong.common.softtoken.MelvaVo row = new com.alibaba.yihutong.common.softtoken.MelvaVo();
        row.setUsername(username);
        row.setDisplayName(username);
        // A session without an account type stores a null type.
        row.setAccountType(user.getAccountType() != null ? user.getAccountType().toString() : null);
        row.setTokenId(tokenId);
        // Rows made here start as VERIFIED, the status HUFService reports once enrolment is
        // confirmed.
        row.setStatus("VERIFIED");
        row.setIndex(index);
        MelvaVoManager.getInstance().getTokenDao().insert(row);
        // Posted only after insert has returned.
        RxBus.getDefault().post(new IdentityChangedEvent(IdentityEventType.IDENTITY_INITIAL_SUCCESS));
    }

    public void rename(MelvaVo token, String name) {
        // Only the name changes, and no event is posted.
        MelvaVoManager.getInstance().renameToken(token.getAccount(), name);
    }

    public void remove(MelvaVo token) {
        MelvaVoManager.getInstance().removeToken(token.getAccount());
        // A removal is announced as IDENTITY_SYNC_SUCCESS, the same type a sync uses.
        RxBus.getDefault().post(new IdentityChangedEvent(IdentityEventType.IDENTITY_SYNC_SUCCESS));
    }
}
