/*
 * Holds the single app-wide login session, which is either a device account (found through
 * AccountHelper by a name and type kept in preference stores, along with its profile) or a mobile
 * registration token kept as JSON in MobileTokenStore. The first getInstance call builds the
 * instance, and the constructor restores the session from storage. login and registerMobile fill
 * the fields, then call onSessionStarted and post an RxBus event. logout and unregisterMobile
 * clear state through onSessionEnded, then post their own event. Queries such as getEuid,
 * getUserType, the is* checks and getPrimaryColorRes read only the current account, profile and
 * token fields.
 */
package mo.gov.smart.common.account.manager;

import android.accounts.Account;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Date;

import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.softtoken.rx.RxBus;
import mo.gov.account.AccountConsts;
import mo.gov.account.AccountHelper;
import mo.gov.account.model.BaseProfile;
import mo.gov.account.model.PublicEntityProfile;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.model.MobileToken;
import mo.gov.smart.common.api.auth.AuthApi;
import mo.gov.smart.common.component.event.AppEvent;
import mo.gov.smart.common.component.event.EventCode;
import mo.gov.smart.common.component.webview.WebViewHelper;
import mo.gov.smart.common.data.sync.AppSyncService;
import mo.gov.smart.common.helper.analytics.AnalyticsManager;
import mo.gov.smart.common.storage.prefs.LoginPrefs;
import mo.gov.smart.common.storage.prefs.store.AccountNameStore;
import mo.gov.smart.common.storage.prefs.store.AccountTypeStore;
import mo.gov.smart.common.storage.prefs.store.MobileTokenStore;

/**
 * Singleton user manager class.
 */
public final class UserManager {

    /**
     * Kind of session reported by getUserType.
     */
    public enum UserType {
        ACCOUNT,
        MOBILE
    }

    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private volatile static UserManager instance; //Singleton pattern

    /**
     * Set by registerMobile, or restored from MobileTokenStore only when restoreSession finds no
     * account, so at startup it stays null whenever an account exists.
     */
    private MobileToken mobileToken;

    private Account account;

    /**
     * Filled lazily by getUid and reset by clearFields, so each new session reads the uid again.
     */
    private String cachedUid;

    /**
     * Profile stored with the account; restoreSession treats an account without one as broken and
     * discards it.
     */
    private BaseProfile profile;

    private UserManager() {
        restoreSession();
    }

    /**
     * Start step shared by login and registerMobile: it empties AuthApi of anything left from an
     * earlier session, turns analytics tracking on and stops the sync worker.
     */
    private void onSessionStarted() {
        AuthApi.get().clear();
        AnalyticsManager.setTracking(true);
        AnalyticsManager.setUserTracking(true);
        AppSyncService.getWorker().stop();
    }

    /**
     * Clears the in-memory fields first, then cookies, AuthApi and analytics user data; device
     * accounts and stores are not touched here.
     */
    private void onSessionEnded() {
        clearFields();
        WebViewHelper.clearCookies(true);
        AuthApi.get().clear();
        AnalyticsManager.resetUser();
        AnalyticsManager.stopTracking();
        AppSyncService.getWorker().stop();
    }

    /**
     * Removes the in-memory account if there is one, otherwise the account named by the name and
     * type stores, and clears both stores in every case.
     */
    private void removeAccounts() {
        if (account != null) {
            AccountHelper.removeAccount(PaasGlobalManager.getContext(), account);
            AccountHelper.removeAccountData(PaasGlobalManager.getContext(), account);
        } else {
            String nameStore = AccountNameStore.get();
            String typeStore = AccountTypeStore.get();
            Account target = AccountHelper.findAccount(PaasGlobalManager.getContext(), nameStore, typeStore);
            if (target != null) {
                AccountHelper.removeAccount(PaasGlobalManager.getContext(), target);
                AccountHelper.removeAccountData(PaasGlobalManager.getContext(), target);
            }
        }
        AccountNameStore.clear();
        AccountTypeStore.clear();
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads from each building one.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for empty JSON or JSON that Gson cannot parse, so a corrupt stored token counts
     * as no mobile registration.
     */
    private MobileToken loadMobileToken() {
        String tokenJson = getStoredTokenJson();
        MobileToken mobileToken = null;
        if (!TextUtils.isEmpty(tokenJson)) {
            try {
                mobileToken = new Gson().fromJson(tokenJson, MobileToken.class);
            } catch (Exception e) {
                //Ignore
            }
        }
        return mobileToken;
    }

    /**
     * Runs once, from the constructor; the account and the mobile token are mutually exclusive on
     * restore.
     */
    private void restoreSession() {
        String name = AccountNameStore.get();
        String type = AccountTypeStore.get();
        account = AccountHelper.findAccount(PaasGlobalManager.getContext(), name, type);
        if (hasAccount()) {
            profile = AccountHelper.getProfile(PaasGlobalManager.getContext(), account);
            // An account with no readable profile is unusable: it is removed along with its store
            // entries, the fields are cleared and every account AccountHelper manages is cleared
            // as well.
            if (profile == null) {
                removeAccounts();
                clearFields();
                AccountHelper.clearAccounts(PaasGlobalManager.getContext());
            }
        } else {
            // With no account found, leftover accounts are cleared and the mobile token, if
            // stored, becomes the session.
            AccountHelper.clearAccounts(PaasGlobalManager.getContext());
            this.mobileToken = loadMobileToken();
        }
    }

    private void clearFields() {
        account = null;
        cachedUid = null;
        profile = null;
        this.mobileToken = null;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * Government is checked before corporate; anything else, including having no account at all,
     * yields PERSONAL.
     */
    @NonNull
    public AccountConsts.AccountType getAccountType() {
        if (UserManager.getInstance().isGovEntity()) {
            return AccountConsts.AccountType.GOV_ENTITY;
        }
        if (UserManager.getInstance().isCorpEntity()) {
            return AccountConsts.AccountType.CORP_ENTITY;
        }
        return AccountConsts.AccountType.PERSONAL;
    }

    /**
     * clearFields drops only the in-memory account fields. The token is written to the store
     * before it is set in memory, so a later restore finds it.
     */
    public void registerMobile(String mobile, String jwt) {
        clearFields();
        MobileToken mobileToken = new MobileToken(mobile, jwt);
        saveMobileToken(mobileToken);
        this.mobileToken = mobileToken;
        onSessionStarted();
        RxBus.getInstance().post(new AppEvent(EventCode.MOBILE_REGISTER));
    }

    /**
     * Computed once per session and cached until clearFields runs.
     */
    public String getUid() {
        if (cachedUid == null) {
            if (hasAccount()) {
                cachedUid = AccountHelper.getUid(PaasGlobalManager.getContext(), this.account);
            } else {
                // Without an account the empty string is cached, so later calls return it even if
                // an account appears without clearFields running first.
                cachedUid = "";
            }
        }
        return cachedUid;
    }

    /** The account's session token at the gateway, or null without an account. */
    public String getToken() {
        return hasAccount() ? android.accounts.AccountManager.get(PaasGlobalManager.getContext())
                .getUserData(this.account, AccountHelper.KEY_TOKEN) : null;
    }

    /**
     * Order of precedence: the profile's euid, then the registered mobile number, then the empty
     * string.
     */
    public String getEuid() {
        if (this.profile != null) {
            return this.profile.getEuid();
        } else if (this.mobileToken != null) {
            return this.mobileToken.getMobile();
        }
        return "";
    }

    public MobileToken getMobileToken() {
        return mobileToken;
    }

    public String getStoredTokenJson() {
        return MobileTokenStore.get();
    }

    public BaseProfile getProfile() {
        return profile;
    }

    /**
     * An account wins over a mobile token. With neither, the result is still ACCOUNT, so only
     * isLoggedIn tells a logged-out state apart.
     */
    public UserType getUserType() {
        if (hasAccount()) {
            return UserType.ACCOUNT;
        } else if (hasMobileToken()) {
            return UserType.MOBILE;
        }
        return UserType.ACCOUNT;
    }

    public boolean isLoggedIn() {
        return hasAccount() || hasMobileToken();
    }

    public boolean hasMobileToken() {
        return this.mobileToken != null;
    }

    public boolean hasAccount() {
        return this.account != null;
    }

    /**
     * Compares the account's type string with the PERSONAL type; false with no account.
     */
    public boolean isPersonal() {
        if (this.account == null) {
            return false;
        }
        return AccountConsts.AccountType.PERSONAL.getType().equals(this.account.type);
    }

    public boolean isCorpEntity() {
        if (this.account == null) {
            return false;
        }
        return AccountConsts.AccountType.CORP_ENTITY.getType().equals(this.account.type);
    }

    /**
     * Stricter than the other type checks: besides a matching account type, the profile must exist
     * and be a PublicEntityProfile.
     */
    public boolean isGovEntity() {
        return this.account != null &&
                this.profile != null &&
                AccountConsts.AccountType.GOV_ENTITY.getType().equals(this.account.type) &&
                this.profile instanceof PublicEntityProfile;
    }

    /**
     * Is user personal or gov-entity account.
     */
    public boolean isAccountUser() {
        return hasAccount() && (isPersonal() || isGovEntity());
    }

    /** Whether the session's account may have more accounts bound to it: personal and government entity ones may. */
    public boolean canBindAccount() {
        return isAccountUser();
    }

    /** Whether the device holds more than one account to switch between. */
    public boolean isSwitchAccount() {
        return AccountHelper.getAccounts(PaasGlobalManager.getContext(), "").length > 1;
    }

    /**
     * removeAccounts runs first because it uses the in-memory account, which onSessionEnded then
     * nulls through clearFields.
     */
    public synchronized void logout() {
        removeAccounts();
        onSessionEnded();
        RxBus.getInstance().post(new AppEvent(EventCode.LOGOUT));
    }

    /**
     * Deletes the stored token before the session ends. onSessionEnded also nulls any in-memory
     * account fields but does not remove device accounts.
     */
    public synchronized void unregisterMobile() {
        MobileTokenStore.clear();
        this.mobileToken = null;
        onSessionEnded();
        RxBus.getInstance().post(new AppEvent(EventCode.MOBILE_UNREGISTER));
    }

    public boolean isCurrentAccount(Account account) {
        return this.account != null &&
                this.account.equals(account);
    }

    /**
     * Returns true at once, without posting LOGIN or restarting the session, when the same name
     * and type are already active.
     */
    public boolean login(String type, String name) {
        if (this.account != null) {
            if (TextUtils.equals(this.account.name, name) && TextUtils.equals(this.account.type, type)) {
                return true; // already logged-in and matched
            }
        }
        // Fields are cleared before the lookup, so a failed lookup returns false with no session
        // left in memory, including any mobile token.
        clearFields();
        this.account = AccountHelper.findAccount(PaasGlobalManager.getContext(), type, name);
        if (hasAccount()) {
            this.profile = AccountHelper.getProfile(PaasGlobalManager.getContext(), this.account);
            AccountNameStore.set(type);
            AccountTypeStore.set(name);
            // Records the login time, in milliseconds since the epoch, as a string under the
            // account name.
            LoginPrefs.put(name, "" + new Date().getTime());
            onSessionStarted();
            RxBus.getInstance().post(new AppEvent(EventCode.LOGIN));
            return true;
        }
        return false;
    }

    /**
     * Acts only when both name and type match the current account; otherwise nothing happens.
     */
    public synchronized void logoutAccount(String accountName, String accountType) {
        if (this.account != null &&
                TextUtils.equals(this.account.name, accountName) &&
                TextUtils.equals(this.account.type, accountType)) {
            logout();
        }
    }

    /**
     * Same order as getAccountType: government, then corporate, else the default login color.
     */
    @ColorRes
    public int getPrimaryColorRes() {
        if (isGovEntity()) {
            return R.color.govColorPrimary;
        }
        if (isCorpEntity()) {
            return R.color.corpColorPrimary;
        }
        return R.color.loginColorPrimary;
    }

    /**
     * Serialized with Gson; loadMobileToken reads this JSON back on the next restore.
     */
    private void saveMobileToken(MobileToken mobileToken) {
        String json = new Gson().toJson(mobileToken, MobileToken.class);
        MobileTokenStore.set(json);
    }

    /**
     * Returns false and stores nothing without an account; otherwise the profile is saved through
     * AccountHelper and then kept in memory.
     */
    public boolean setProfile(BaseProfile profile) {
        if (!hasAccount()) {
            return false;
        }
        AccountHelper.setProfile(PaasGlobalManager.getContext(), account, profile);
        this.profile = profile;
        return true;
    }

}
