/*
 * Keeps each soft-token account in two stores that are linked by an account index: AccountDb holds
 * the name, secret, OTP type and issuer, and a GreenDAO MelvaVo table holds display name, status,
 * token id and account type. A single lazily created instance is shared, and its OtpProvider reads
 * secrets from the same AccountDb, so an account becomes usable for codes as soon as it is added.
 * Adding and removing write both stores and then post an IdentityEvent on RxBus. Listing walks the
 * AccountDb indexes and joins each one to its MelvaVo row through the index's Gson JSON form.
 */
package app.melvavo;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.yihutong.common.AppContextHolder;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.net.login.model.LoginResultData;
import com.alibaba.yihutong.common.softtoken.MelvaVo;
import com.alibaba.yihutong.common.melvavo.greendao.MelvaVoDao;
import com.alibaba.yihutong.common.melvavo.opt.TotpClock;
import com.alibaba.yihutong.common.melvavo.opt.time.SystemWallClock;
import com.alibaba.yihutong.common.softtoken.event.IdentityCode;
import com.alibaba.yihutong.common.softtoken.event.IdentityEvent;
import com.alibaba.yihutong.common.softtoken.greendao.GreenDaoManager;
import com.alibaba.yihutong.common.softtoken.opt.AccountDb;
import com.alibaba.yihutong.common.softtoken.opt.OtpProvider;
import com.alibaba.yihutong.common.softtoken.opt.OtpSource;
import com.alibaba.yihutong.common.softtoken.user.SoftTokenUser;
import com.alibaba.yihutong.common.softtoken.rx.RxBus;
import com.alibaba.yihutong.common.utils.ActivityScheduler;
import com.alibaba.yihutong.common.utils.SharedPrefsUtil;
import com.google.gson.Gson;

import mo.gov.smart.common.component.opt.OtpSourceException;

import java.util.ArrayList;
import java.util.List;

import app.filetransfer.UserCenterManager;

public class MelvaVoManager {

    /**
     * Issuer value that listUsers replaces with one built from login data; it is public and not
     * final, so other code can reassign it.
     */
    public static String DEFAULT_ISSUER = "GOV.MO";
    /**
     * Volatile, so that a thread passing the unsynchronized first null check in getInstance sees a
     * fully constructed manager.
     */
    private static volatile MelvaVoManager instance = null;
    private final AccountDb accountDb;
    private final OtpSource otpSource;
    /**
     * Holds the force argument of the most recent getPassCode call, even one that found no
     * account; it is never reset here.
     */
    private boolean refreshFlag = false;
    private static Object LOCK = new Object();

    private MelvaVoManager(Context context) {
        accountDb = new AccountDb(context);
        // The provider shares this AccountDb, so secrets written by addToken are read by getCode
        // without any reload.
        otpSource = new OtpProvider(accountDb, new TotpClock(context, new SystemWallClock()));
    }

    /**
     * The first call builds the manager from the application context held by AppContextHolder; the
     * second null check inside the lock keeps two racing threads from each creating one.
     */
    public static MelvaVoManager getInstance() {
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new MelvaVoManager(AppContextHolder.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing, and posts no event, unless a user is logged in.
     */
    public void addToken(String secretString, String tokenId, String status, String userName, String issuer) {
        if (UserCenterManager.getInstance().isLoggedIn()) {
            List<AccountDb.AccountIndex> accountIndexList = accountDb.getIndexes();
            if (accountIndexList != null && !accountIndexList.isEmpty()) {
                // Only the first account whose name equals userName is deleted, because of the
                // break; this makes a re-added token replace the earlier one.
                for (AccountDb.AccountIndex accountIndex : accountIndexList) {
                    if (TextUtils.equals(accountDb.getAccountName(accountIndex), userName)) {
                        accountDb.delete(accountIndex);
                        break;
                    }
                }
            }
            // Stored as TOTP with counter 0; the returned index is put on the MelvaVo below, which
            // is the link that findTokenByIndex later follows.
            AccountDb.AccountIndex accountIndex = accountDb.add(userName, secretString, AccountDb.OtpType.TOTP, 0, Boolean.FALSE, issuer);
            MelvaVo melvaVo = new MelvaVo();
            melvaVo.setDisplayName(userName);
            melvaVo.setAccountType(UserCenterManager.getInstance().getCachedUser().getAccountType());
            melvaVo.setIndex(accountIndex);
            melvaVo.setUsername(userName);
            melvaVo.setTokenId(tokenId);
            melvaVo.setStatus(status);
            // insertOrReplace overwrites any row that has the same key instead of failing.
            getTokenDao().insertOrReplace(melvaVo);
            // ADDED is posted only after both stores are written.
            RxBus.getInstance().post(new IdentityEvent(IdentityCode.ADDED));
        }
    }

    /**
     * Same as addToken, but the code is also kept as the display name (the pass-code plugins read it
     * from there), the status is always stored as "1", the status argument is ignored and
     * no ADDED event is posted. Any exception is logged and swallowed, so callers cannot tell
     * whether the token was stored.
     */
    public void addTokenSafely(String secretString, String tokenId, String status, String userName, String issuer) {
        try {
            if (UserCenterManager.getInstance().isLoggedIn()) {
                List<AccountDb.AccountIndex> accountIndexList = accountDb.getIndexes();
                if (accountIndexList != null && !accountIndexList.isEmpty()) {
                    for (AccountDb.AccountIndex accountIndex : accountIndexList) {
                        if (TextUtils.equals(accountDb.getAccountName(accountIndex), userName)) {
                            accountDb.delete(accountIndex);
                            break;
                        }
                    }
                }
                AccountDb.AccountIndex accountIndex = accountDb.add(userName, secretString, AccountDb.OtpType.TOTP, 0, Boolean.FALSE, issuer);
                MelvaVo melvaVo = new MelvaVo();
                melvaVo.setDisplayName(secretString);
                melvaVo.setAccountType(UserCenterManager.getInstance().getCachedUser().getAccountType());
                melvaVo.setStatus("1");
                melvaVo.setIndex(accountIndex);
                melvaVo.setUsername(userName);
                melvaVo.setTokenId(tokenId);
                getTokenDao().insertOrReplace(melvaVo);
            }
        } catch (Exception exception) {
            // The message is logged only when it is non-empty, but the stack trace is printed in
            // every case.
            if (!TextUtils.isEmpty(exception.getMessage())) {
                ServiceProvider.getLoggerService().debug("MelvaVoManager", "addPassCode错误" + exception.getMessage());
            }
            exception.printStackTrace();
        }
    }
    /**
     * The AccountDb entry is deleted only when the token has an index, while the DAO row is
     * deleted and DELETED is posted whether or not it does.
     */
    public void removeToken(MelvaVo melvaVo) {
        if (melvaVo.getIndex() != null) {
            accountDb.delete(melvaVo.getIndex());
        }
        getTokenDao().delete(melvaVo);
        RxBus.getInstance().post(new IdentityEvent(IdentityCode.DELETED));
    }

    public String getAccountName(AccountDb.AccountIndex index) {
        return accountDb.getAccountName(index);
    }

    /**
     * Builds one user per AccountDb index. An index with no matching MelvaVo row makes
     * findTokenByIndex return null, the next getter throws, and the outer catch skips that
     * account, so the list can be shorter than the index list.
     */
    public List<SoftTokenUser> listUsers() {
        List<SoftTokenUser> users = new ArrayList<>();
        for (AccountDb.AccountIndex index : accountDb.getIndexes()) {
            try {
                SoftTokenUser user = new SoftTokenUser();
                user.originalName = getAccountName(index);
                user.email = index.getName();
                MelvaVo melvaVo = findTokenByIndex(index);
                user.userName = melvaVo.getUsername();
                user.status = melvaVo.getStatus();
                user.displayName = melvaVo.getDisplayName();
                user.tokenId = melvaVo.getTokenId();
                user.secret = accountDb.getSecret(index);
                user.accountType = melvaVo.getAccountType();
                user.time = melvaVo.getTime();

                // Accounts of the default issuer get an issuer built from the login data, or the cached one
                try {
                    user.issuer = index.getIssuer();
                    if (TextUtils.equals(DEFAULT_ISSUER, user.issuer)) {
                        // The user is looked up by id first, then by login name. On a hit the
                        // issuer becomes identityType_identityNo_euid and is cached under
                        // "melvaVo_" plus the username; when neither lookup finds data, that
                        // cached value is used, and without one the issuer stays DEFAULT_ISSUER.
                        LoginResultData data = UserCenterManager.getInstance().getUserById(melvaVo.getUsername());
                        if (data == null) {
                            data = UserCenterManager.getInstance().getUserByLoginName(melvaVo.getUsername());
                        }
                        if (data != null) {
                            user.issuer = data.identityType + "_" + data.identityNo + "_" + data.euid;
                            SharedPrefsUtil.putString(AppContextHolder.getContext(), "melvaVo_" + melvaVo.getUsername(), user.issuer);
                        } else {
                            String routeIssuer = SharedPrefsUtil.getString(AppContextHolder.getContext(), "melvaVo_" + melvaVo.getUsername());
                            if (!TextUtils.isEmpty(routeIssuer)) {
                                user.issuer = routeIssuer;
                            }
                        }
                    }
                } catch (Exception exception) {
                    // A failure while resolving the issuer still leaves the user in the list, with
                    // whatever issuer was set before the failure.
                    exception.printStackTrace();
                }

                users.add(user);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return users;
    }

    /**
     * Returns the code of the first account whose name matches. It returns "" when no account
     * matches, when the provider throws OtpSourceException, or on any other exception, so callers
     * cannot tell these cases apart.
     */
    public String getPassCode(String accountName, boolean force) {
        try {
            refreshFlag = force;
            AccountDb.AccountIndex accountIndex = null;
            for (AccountDb.AccountIndex indexCandidate : accountDb.getIndexes()) {
                if (TextUtils.equals(accountName, getAccountName(indexCandidate))) {
                    accountIndex = indexCandidate;
                    break;
                }
            }
            if (accountIndex != null) {
                try {
                    return otpSource.getCode(accountIndex);
                } catch (OtpSourceException otpSourceException) {
                    return "";
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }


    /**
     * Only the exact strings "true" and "false" filter rows, by whether
     * ActivityScheduler.isPassStatus accepts the row's status; any other value, null included,
     * returns every row. Each call loads the whole table.
     */
    public List<MelvaVo> listTokensByStatus(String status) {
        if (TextUtils.equals(status, "true")) {
            List<MelvaVo> tokenList = getTokenDao().loadAll();
            List<MelvaVo> newList = new ArrayList<>();
            for (MelvaVo token : tokenList) {
                if (ActivityScheduler.isPassStatus(token.getStatus())) {
                    newList.add(token);
                }
            }
            return newList;
        } else if (TextUtils.equals(status, "false")) {
            List<MelvaVo> tokenList = getTokenDao().loadAll();
            List<MelvaVo> newList = new ArrayList<>();
            for (MelvaVo token : tokenList) {
                if (!ActivityScheduler.isPassStatus(token.getStatus())) {
                    newList.add(token);
                }
            }
            return newList;
        } else {
            return getTokenDao().loadAll();
        }
    }

    public List<MelvaVo> getAllTokens() {
        return getTokenDao().loadAll();
    }

    public MelvaVo findTokenByIndex(AccountDb.AccountIndex accountIndex) {
        // The index is serialized with Gson and compared to the Index column, so a match depends
        // on the index serializing exactly as it did when the row was saved. Only the first match
        // is returned, and null when there is none.
        List<MelvaVo> softTokens = getTokenDao().queryBuilder().where(MelvaVoDao.Properties.Index.eq(new Gson().toJson(accountIndex))).list();
        return softTokens == null || softTokens.size() < 1 ? null : softTokens.get(0);
    }

    /**
     * Changes the caller's object in place and then writes the whole row back, so any other
     * unsaved field changes on it are stored too.
     */
    public void renameToken(MelvaVo melvaVo, String newName) {
        melvaVo.setDisplayName(newName);
        getTokenDao().insertOrReplace(melvaVo);
    }

    public void setTokenStatus(MelvaVo melvaVo, String status) {
        melvaVo.setStatus(status);
        getTokenDao().insertOrReplace(melvaVo);
    }

    public void updateToken(MelvaVo melvaVo) {
        // Unlike the insertOrReplace calls, GreenDAO's update only changes a row that already
        // exists.
        getTokenDao().update(melvaVo);
    }

    public MelvaVoDao getTokenDao() {
        // Fetched from GreenDaoManager on every call; this class keeps no DAO reference of its
        // own.
        return GreenDaoManager.getInstance().getDaoSession().getMelvaVoDao();
    }

    public boolean isRefreshing() {
        return refreshFlag;
    }
}
