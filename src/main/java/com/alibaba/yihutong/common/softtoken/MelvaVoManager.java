/*
 * Manages soft-token OTP accounts held in two stores: AccountDb keeps each account's name, secret
 * and issuer and feeds OtpProvider, while the greenDAO MelvaVo table keeps display name, status,
 * token id, account type and time. A row is tied to its account only by its stored index:
 * findToken serializes an AccountIndex with Gson and matches that JSON against the Index column.
 * addAccount and addPassCode first drop any account with the same name, then add a new TOTP
 * account and write a row for it; addAccount and deleteToken also post an IdentityEvent on RxBus.
 * listUsers and generateCode walk the accounts, the first merging each with its row, the second
 * computing a code for the account whose name matches. The forceRefresh flag is per-instance state
 * written by generateCode and setForceRefresh and read back through isForceRefresh.
 */
package com.alibaba.yihutong.common.softtoken;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.manager.UserCenterManager;
import com.alibaba.yihutong.common.net.login.model.LoginResultData;
import com.alibaba.yihutong.common.softtoken.event.IdentityCode;
import com.alibaba.yihutong.common.softtoken.event.IdentityEvent;
import com.alibaba.yihutong.common.softtoken.greendao.GreenDaoManager;
import com.alibaba.yihutong.common.softtoken.greendao.MelvaVoDao;
import com.alibaba.yihutong.common.softtoken.opt.AccountDb;
import com.alibaba.yihutong.common.softtoken.opt.OtpProvider;
import com.alibaba.yihutong.common.softtoken.opt.OtpSource;
import com.alibaba.yihutong.common.softtoken.opt.OtpSourceException;
import com.alibaba.yihutong.common.softtoken.opt.TotpClock;
import com.alibaba.yihutong.common.softtoken.opt.time.SystemWallClock;
import com.alibaba.yihutong.common.softtoken.rx.RxBus;
import com.alibaba.yihutong.common.softtoken.user.SoftTokenUser;
import com.alibaba.yihutong.common.softtoken.user.UserManager;
import com.alibaba.yihutong.common.utils.AppInfoUtils;
import com.alibaba.yihutong.common.utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the OTP account store (AccountDb) and the greenDAO MelvaVo table in step; each MelvaVo
 * row points back to its account through its stored index.
 */
public class MelvaVoManager {

    /**
     * Volatile so that a thread skipping the lock in getInstance never sees a partly constructed
     * manager.
     */
    private static volatile MelvaVoManager instance;

    static final String TAG = "MelvaVoManager";
    private static final String LOG_TAG = "MelvaVoManager";

    public static String ISSUER = "GOV.MO";
    /**
     * Monitor taken only while the first instance is being created.
     */
    private static Object LOCK = new Object();
    /**
     * Shared with otpSource, so accounts added or deleted here are the same ones generateCode
     * computes codes from.
     */
    private final AccountDb accountDb;
    private final OtpSource otpSource;

    /**
     * Overwritten by every generateCode call, even one that finds no account, and kept until the
     * next call or setForceRefresh.
     */
    private boolean forceRefresh = false;// 用户计算 token

    private MelvaVoManager(Context context) {

        accountDb = new AccountDb(context);
        // The TOTP clock reads the system wall clock, so codes depend on device time.
        otpSource = new OtpProvider(accountDb, new TotpClock(context, new SystemWallClock()));
    }

    /**
     * Double-checked creation: only the first calls lock, and the instance is built from the
     * global application context.
     */
    public static MelvaVoManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new MelvaVoManager(PaasGlobalManager.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * One-way migration that runs only when the MelvaVo table is empty; if any row exists it
     * returns without touching either store.
     */
    public void syncTokensFromAccounts() {

        // Accounts are read before the emptiness check, though they are only used when the table
        // turns out to be empty.
        List<AccountDb.AccountIndex> indexList = accountDb.getAccounts();
        List<MelvaVo> tokenList = loadAllTokens();
        if (!tokenList.isEmpty()) {
            return;
        }

        tokenList = new ArrayList<>();
        if (indexList != null && !indexList.isEmpty()) {
            for (AccountDb.AccountIndex index : indexList) {
                String name = getAccountName(index);
                MelvaVo token = new MelvaVo();
                token.setDisplayName(index.getName());
                // Migrated rows get a one-space account type, not the logged-in user's type that
                // addAccount writes.
                token.setAccountType(" ");
                token.setIndex(index);
                // Username falls back to the index name when the account store holds an empty name
                // for this entry.
                token.setUsername(TextUtils.isEmpty(name) ? index.getName() : name);

                // Token id comes from shared preferences under "melvaVo:" plus username; with no
                // stored id, token id and status stay unset on the row.
                String tokenId = SharedPreferencesUtils.getString(PaasGlobalManager.getContext(),"melvaVo:"+token.getUsername());

                if (!TextUtils.isEmpty(tokenId)){
                    token.setTokenId(tokenId);

                    // The flag is keyed by token id and defaults to false; true gives status
                    // DISABLED, false gives VERIFIED.
                    boolean MelvaVoStatus = (Boolean) SharedPreferencesUtils.get(PaasGlobalManager.getContext(),"melvaVoStatus:"+ tokenId,false);
                    if (MelvaVoStatus){
                        token.setStatus("DISABLED");
                    }else{
                        token.setStatus("VERIFIED");
                    }
                }
                tokenList.add(token);

            }
        }
        // All migrated rows go in one transaction; with no accounts nothing is written.
        if (!tokenList.isEmpty()) {
            getDao().insertOrReplaceInTx(tokenList);
        }

    }

    /**
     * Does nothing unless a user is logged in. Only the first account whose name equals username
     * is deleted, so at most one old entry is replaced; the new row then takes the given status
     * and the logged-in user's account type.
     */
    public void addAccount(String secret, String tokenId, String status, String username, String issuer) {
        if (UserManager.getInstance().isLoggedIn()) {
            List<AccountDb.AccountIndex> indexList = accountDb.getAccounts();
            if (indexList != null && !indexList.isEmpty()) {
                for (AccountDb.AccountIndex index : indexList) {
                    String name = accountDb.getAccountName(index);
                    if (TextUtils.equals(name,username)){
                        accountDb.delete(index);
                        break;
                    }
                }
            }

            // The new account is TOTP and issuer is stored on it; the returned index is what links
            // the row to this account.
            AccountDb.AccountIndex index = accountDb.add(username, secret, AccountDb.OtpType.TOTP, 0, false, issuer);
            MelvaVo melvaVo = new MelvaVo();
            melvaVo.setDisplayName(username);
            melvaVo.setAccountType(UserManager.getInstance().getAccountType().toString());
            melvaVo.setIndex(index);
            melvaVo.setUsername(username);
            melvaVo.setTokenId(tokenId);
            melvaVo.setStatus(status);
            // insertOrReplace overwrites a row with the same key instead of failing.
            GreenDaoManager.getInstance().getDaoSession().getMelvaVoDao().insertOrReplace(melvaVo);
            RxBus.getInstance().post(new IdentityEvent(IdentityCode.ADDED));
        }
    }

    /**
     * Follows addAccount, but code is stored as both the account secret and the display name,
     * status is fixed to "1", no event is posted, and any exception is logged and swallowed.
     */
    public void addPassCode(String code, String tokenId, String status, String username, String issuer) {

        try {
            if (UserManager.getInstance().isLoggedIn()) {
                List<AccountDb.AccountIndex> indexList = accountDb.getAccounts();
                if (indexList != null && !indexList.isEmpty()) {
                    for (AccountDb.AccountIndex index : indexList) {
                        String name = accountDb.getAccountName(index);
                        if (TextUtils.equals(name,username)){
                            accountDb.delete(index);
                            break;
                        }
                    }
                }
                AccountDb.AccountIndex index = accountDb.add(username, code, AccountDb.OtpType.TOTP, 0, false, issuer);
                MelvaVo melvaVo = new MelvaVo();
                melvaVo.setDisplayName(code);
                melvaVo.setAccountType(UserManager.getInstance().getAccountType().toString());
                melvaVo.setStatus("1");
                melvaVo.setIndex(index);
                melvaVo.setUsername(username);
                melvaVo.setTokenId(tokenId);
                GreenDaoManager.getInstance().getDaoSession().getMelvaVoDao().insertOrReplace(melvaVo);
            }
        } catch (Exception e) {
            // Only a non-empty message is logged; the stack trace is printed either way.
            if (!TextUtils.isEmpty(e.getMessage())) {
                ServiceProvider.getLogger().debug(LOG_TAG,"addPassCode错误" + e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * Account entry is removed before the row, and only when the row carries an index; the row is
     * deleted and DELETED posted in every case.
     */
    public void deleteToken(MelvaVo melvaVo) {

        if (melvaVo.getIndex() != null) {
            accountDb.delete(melvaVo.getIndex());
        }
        getDao().delete(melvaVo);
        RxBus.getInstance().post(new IdentityEvent(IdentityCode.DELETED));
    }

    /**
     * Builds one user per account entry. An account with no matching MelvaVo row makes findToken
     * return null, and the resulting exception skips just that user.
     */
    public List<SoftTokenUser> listUsers() {
        List<SoftTokenUser> userList = new ArrayList<>();
        List<AccountDb.AccountIndex> indexList = accountDb.getAccounts();
        for (AccountDb.AccountIndex index : indexList) {
            try {

                SoftTokenUser user = new SoftTokenUser();
                // originalName is the account store's name, the key generateCode later matches
                // against.
                user.originalName = getAccountName(index);
                user.email = index.getName();

                MelvaVo melvaVo = findToken(index);

                user.userName = melvaVo.getUsername();
                user.status = melvaVo.getStatus();
                user.displayName = melvaVo.getDisplayName();
                user.tokenId = melvaVo.getTokenId();
                user.secret = accountDb.getSecret(index);
                user.accountType = melvaVo.getAccountType();
                user.time = melvaVo.getTime();

                // Inner try keeps the user in the list if issuer lookup fails; issuer then keeps
                // whatever was assigned before the failure.
                try {
                //默认 issuer 时，改用用户中心或本地缓存中的身份信息
                user.issuer = index.getIssuer();
                // Only the default issuer is replaced: lookup by user id first, then by login
                // name.
                if (TextUtils.equals(ISSUER,user.issuer)){
                     LoginResultData data = UserCenterManager.getInstance().getUserById(melvaVo.getUsername());
                    if (data == null){
                        data = UserCenterManager.getInstance().getUserByLoginName(melvaVo.getUsername());
                    }
                    if (data != null){
                        // Issuer becomes identityType, identityNo and euid joined by underscores,
                        // e.g. "A", "123", "e9" gives "A_123_e9", and is cached for when the user
                        // centre has no record.
                        user.issuer = data.identityType+"_"+data.identityNo+"_"+data.euid;
                        SharedPreferencesUtils.putString(PaasGlobalManager.getContext(),"melvaVo_"+melvaVo.getUsername(),user.issuer);
                    }else{
                        // Cache key uses "melvaVo_" with an underscore, apart from the "melvaVo:"
                        // token-id keys; with nothing cached the default issuer stays.
                        String tmpIssure = SharedPreferencesUtils.getString(PaasGlobalManager.getContext(),"melvaVo_"+melvaVo.getUsername());
                        if (!TextUtils.isEmpty(tmpIssure)){
                            user.issuer = tmpIssure;
                        }
                    }
                }
                }catch (Exception e){
                    e.printStackTrace();
                }
                userList.add(user);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return userList;
    }

    /**
     * Fetches the DAO from the single shared session on every call.
     */
    public MelvaVoDao getDao() {
        MelvaVoDao dao = GreenDaoManager.getInstance().getDaoSession().getMelvaVoDao();
        return dao;
    }

    public String getAccountName(AccountDb.AccountIndex indexList) {
        return accountDb.getAccountName(indexList);
    }

    /**
     * Linear scan picks the first account whose name equals originalName. Returns an empty string
     * when no account matches, when the OTP source throws OtpSourceException, or on any other
     * exception.
     */
    public String generateCode(String originalName, boolean forceRefresh) {
        String code = "";
        try {
            this.forceRefresh = forceRefresh;
            AccountDb.AccountIndex accountIndex = null;
            List<AccountDb.AccountIndex> indexList = accountDb.getAccounts();
            for (AccountDb.AccountIndex index : indexList) {
                if (TextUtils.equals(originalName, getAccountName(index))) {
                    accountIndex = index;
                    break;
                }
            }

            if (accountIndex != null) {
                try {
                    code = otpSource.getNextCode(accountIndex);
                } catch (OtpSourceException e) {
                    // 计算失败时返回空字符串
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return code;
    }

    public List<MelvaVo> loadAllTokens() {
        return getDao().loadAll();
    }

    /**
     * "true" keeps rows whose status AppInfoUtils counts as active, "false" keeps the rest, and
     * any other value, null included, returns every row.
     */
    public List<MelvaVo> filterTokens(String filterType) {
        if (TextUtils.equals(filterType, "true")) {
            List<MelvaVo> filterTokens = new ArrayList<>();
            List<MelvaVo> temp = getDao().loadAll();
            for (MelvaVo token : temp){
                if ( AppInfoUtils.isStatusActive(token.getStatus())){
                    filterTokens.add(token);
                }
            }
            return filterTokens;
        } else if (TextUtils.equals(filterType, "false")) {
            List<MelvaVo> filterTokens = new ArrayList<>();
            List<MelvaVo> temp = getDao().loadAll();
            for (MelvaVo token : temp){
                if ( !AppInfoUtils.isStatusActive(token.getStatus())){
                    filterTokens.add(token);
                }
            }
            return filterTokens;
        } else {
            return getDao().loadAll();
        }
    }

    public MelvaVo findToken(AccountDb.AccountIndex indexs) {

        // The match is exact string equality on the JSON, so it finds a row only if the stored
        // Index column holds the same serialized form.
        Gson gson = new Gson();
        String json = gson.toJson(indexs);

        List<MelvaVo> temp = getDao().queryBuilder().where(MelvaVoDao.Properties.Index.eq(json)).list();
        // No match gives null; with several matching rows the first one returned by the query
        // wins.
        if (temp == null || temp.size() < 1) {
            return null;
        }
        return temp.get(0);
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    /**
     * Mutates the passed entity and writes it back, inserting it if its key is not yet in the
     * table.
     */
    public void updateDisplayName(MelvaVo token, String displayName) {
        token.setDisplayName(displayName);
        getDao().insertOrReplace(token);
    }

    public void updateStatus(MelvaVo token, String status) {
        token.setStatus(status);
        getDao().insertOrReplace(token);
    }


    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * Unlike the other update methods this uses update, which writes an existing row by its key
     * rather than inserting.
     */
    public void updateToken(MelvaVo token) {
        getDao().update(token);
    }
}
