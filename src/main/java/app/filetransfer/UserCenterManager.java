/*
 * Keeps the signed-in user's session: a lazily loaded in-memory copy of the current user record,
 * backed by a user database, a stored login-result file, WebView cookies and a push binding. Reads
 * go through getCachedUser, which fills the cache from the database's current-user row on first
 * use; clearCachedUser empties it so the next read reloads. Logout, local-only logout and
 * switch-to-main each run on a background executor and choose between returning to a main account
 * (code 2) and wiping everything (code 1), with 0 on failure. The code is reported to the caller's
 * callback, mostly by posting it through ThreadHelper. One reentrant lock guards the cache and the
 * clearing steps.
 */
package app.filetransfer;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.yihutong.common.R;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.file.FileStorageService;
import com.alibaba.yihutong.common.file.PathManager;
import com.alibaba.yihutong.common.h5plugin.H5PermissionHelper;
import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager;
import com.alibaba.yihutong.common.h5plugin.login.LoginJsPlugin;
import com.alibaba.yihutong.common.h5plugin.login.UserInfoRepository;
import com.alibaba.yihutong.common.AppContextHolder;
import com.alibaba.yihutong.common.manager.EventManager;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alibaba.yihutong.common.net.CommonInterceptor;
import com.alibaba.yihutong.common.net.HttpClient;
import com.alibaba.yihutong.common.net.UserCenterClient;
import com.alibaba.yihutong.common.net.checkToken.model.CheckTokenResponse;
import com.alibaba.yihutong.common.net.login.model.LoginResultData;
import com.alibaba.yihutong.common.net.login.model.ResultContainer;
import com.alibaba.yihutong.common.push.MpaasBindManager;
import com.alibaba.yihutong.common.repository.kv.KVStorageService;
import com.alibaba.yihutong.common.security.SecurityOption;
import com.alibaba.yihutong.common.utils.IntKt;
import com.alibaba.yihutong.common.utils.BackgroundExecutor;
import com.alibaba.yihutong.common.utils.ThreadHelper;
import com.alibaba.yihutong.common.utils.ServiceLocator;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.common.RpcService;
import com.mpaas.mas.adapter.api.MPLogger;
import com.ta.utdid2.device.UTDevice;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import java8.util.Optional;

import com.alibaba.android.arouter.launcher.ARouter;

import org.jetbrains.annotations.NotNull;

import java.util.function.Consumer;

/**
 * Single shared instance reached through getInstance; the private constructor binds the user
 * repository to the application context once.
 */
public class UserCenterManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile UserCenterManager instance = null;

    /**
     * Null means not yet loaded or just cleared, and the next getCachedUser reloads it; every
     * direct access in this class happens while holding lock.
     */
    private LoginResultData cachedUser;
    /**
     * Reentrant because methods that already hold it, such as getToken, clearSession and
     * replaceCurrentUser, call getCachedUser or clearCachedUser, which lock again.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Outcome of the most recent remote token check; false when the response was null.
     */
    private boolean tokenValid;
    private final String tag = "UserCenterManager";
    private final UserInfoRepository userRepository;

    private UserCenterManager() {
        userRepository = new UserInfoRepository(AppContextHolder.getContext());
    }

    public static UserCenterManager getInstance() {
        if (instance == null) {
            synchronized (UserCenterManager.class) {
                if (instance == null) {
                    instance = new UserCenterManager();
                }
            }
        }
        return instance;
    }

    // -------------------------------------------------------------------------
    // Internal helpers
    // -------------------------------------------------------------------------

    // Result codes: 0 = failed, 1 = fully logged out, 2 = switched back to the main account
    private void doLogoutWithoutServer(AtomicInteger resultCode, Consumer<Integer> callback) {
        // Works on local state only: a child account with an existing main account has its own
        // data removed and the UI is told to switch to the main user; anything else wipes the
        // whole session. Unlike doSwitchToMain, the main account's stored child list is left as it
        // is.
        try {
            if (isChildAccount() && getMainUser() != null) {
                resultCode.set(2);
                clearChildSession();
                // The main user is read again here, after the child's row and cache are gone.
                LoginJsPlugin.onSwitchSuccess(getMainUser(), null, null, null);
            } else {
                clearSession();
                resultCode.set(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            resultCode.set(0);
        }

        // Posted after the try so the callback fires in every outcome, including 0 after an
        // exception.
        ThreadHelper.post(() -> postSwitchResult(callback, resultCode));
    }

    /**
     * Same choice as doLogoutWithoutServer, but first drops the current child from the main
     * account's KV list and shows a failure toast if anything throws.
     */
    private void doSwitchToMain(AtomicInteger resultCode, boolean showToast, Consumer<Integer> callback) {
        try {
            if (isChildAccount() && getMainUser() != null) {
                // Must run before clearChildSession, because removeChildKvData finds the child's
                // euid through the current-user row that clearChildSession deletes.
                removeChildKvData();
                resultCode.set(2);
                clearChildSession();
                LoginJsPlugin.onSwitchSuccess(getMainUser(), null, null, null);
            } else {
                clearSession();
                resultCode.set(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            IntKt.showCustomToast(R.string.error_logout_fail, R.mipmap.icon_toast_fail_style, showToast);
            resultCode.set(0);
        }

        ThreadHelper.post(() -> postDispatchResult(callback, resultCode));
    }

    /**
     * Calls the server logout first; local state is cleared only on success or one of the two
     * accepted codes. Example: success false with code 401 still clears the session, while success
     * false with code 500 shows the failure toast, reports 0 and leaves the session untouched.
     */
    private void doLogout(boolean showToast, AtomicInteger resultCode, Consumer<Integer> callback) {
        try {
            ResultContainer resultContainer = HttpClient.getUserCenterService().logout();
            if (resultContainer != null) {
                boolean success = resultContainer.success;
                int code = resultContainer.code;
                // codes 401 and 1000004 also count as a completed logout
                if (!success
                        && 401 != code
                        && 1000004 != code) {
                    IntKt.showCustomToast(R.string.error_logout_fail, R.mipmap.icon_toast_fail_style, showToast);
                    resultCode.set(0);
                    ThreadHelper.post(() -> postFailResult(callback, resultCode));
                } else {
                    if (isChildAccount() && getMainUser() != null) {
                        resultCode.set(2);
                        clearChildSession();
                        showLogoutSuccessToast(showToast);
                        // On the child path the callback is not posted with resultCode; it is
                        // handed to onSwitchSuccess, which decides when and with what value it
                        // fires.
                        LoginJsPlugin.onSwitchSuccess(getMainUser(), null, null, callback == null ? null : callback::accept);
                    } else {
                        clearSession();
                        showLogoutSuccessToast(showToast);
                        resultCode.set(1);
                        ThreadHelper.post(() -> postLogoutResult(callback, resultCode));
                    }
                }
            } else {
                IntKt.showCustomToast(R.string.error_logout_fail, R.mipmap.icon_toast_fail_style, showToast);
                resultCode.set(0);
                ThreadHelper.post(() -> postFailResult(callback, resultCode));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            IntKt.showCustomToast(R.string.error_logout_fail, R.mipmap.icon_toast_fail_style, showToast);
            resultCode.set(0);
            // Any exception, including one thrown by the server call, also reports 0.
            ThreadHelper.post(() -> postDispatchFail(callback, resultCode));
        }
    }

    /**
     * Removes only the current child user; other stored users, including the main account, stay in
     * the database.
     */
    private void clearChildSession() {
        ServiceProvider.getLoggerService().info(tag, "onLogoutChild");
        // Captured before the cache is cleared so the row to delete is still known.
        LoginResultData current = getCachedUser();
        // Runs before clearCachedUser because unbinding builds its id from the cached user's euid.
        unbindPush();
        lock.lock();
        try {
            clearCachedUser();
            deleteLoginResultFile();
            if (current != null) {
                ServiceProvider.getLoggerService().info(tag, "onLogoutChild deleteUserInfo");
                deleteUserFromDb(current);
            }
        } finally {
            lock.unlock();
        }
    }

    // -------------------------------------------------------------------------
    // login / logout
    // -------------------------------------------------------------------------

    private void saveLoginUser(@Nullable LoginResultData oldUser, LoginResultData newUser) {
        // With a null oldUser only the new user is written; otherwise the old row loses its
        // current flag before the new one is marked and saved.
        if (oldUser != null) {
            oldUser.isCurrent = false;
            updateUserInDb(oldUser);
            ServiceProvider.getLoggerService().info(tag, "saveLoginUserData update oldUser not current");
        }
        newUser.isCurrent = true;
        upsertUser(newUser);
        ServiceProvider.getLoggerService().info(tag, "saveLoginUserData update current User");
    }

    /**
     * Keyed on euid. When a row with that euid exists, its database id is copied onto newUser so
     * updateUser overwrites that row instead of adding a second one; otherwise the user is
     * inserted. newUser.id is changed as a side effect.
     */
    public void upsertUser(LoginResultData newUser) {
        LoginResultData existing = userRepository.queryById(newUser.euid);
        if (existing == null) {
            userRepository.insertUser(newUser);
        } else {
            newUser.id = existing.id;
            userRepository.updateUser(newUser);
        }
    }

    /**
     * Removes both session and persistent WebView cookies and flushes the store; the null
     * callbacks mean the removals are not awaited.
     */
    private void clearCookies() {
        CookieSyncManager.createInstance(AppContextHolder.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookies(null);
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    // -------------------------------------------------------------------------
    // Cached user helpers
    // -------------------------------------------------------------------------

    public LoginResultData getCachedUser() {
        // The first call after start or after clearCachedUser queries the database. A null result
        // is not remembered, so each later call queries again until a current user exists.
        lock.lock();
        try {
            if (cachedUser == null) {
                cachedUser = getCurrentUserFromDb();
            }
            return cachedUser;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reads the stored login-result file with the MPAAS security option and parses its JSON into
     * LoginResultData.
     */
    public LoginResultData readLoginFromFile() {
        String loginJson = ARouter.getInstance()
                .navigation(FileStorageService.class)
                .readFile(AppContextHolder.getContext(), PathManager.getLoginResultPath(), SecurityOption.MPAAS);
        return H5PluginManagerKt.parse2JavaObject(loginJson, LoginResultData.class);
    }

    /**
     * Returns an empty string when no user is loaded; a loaded user whose token field is null
     * still yields null.
     */
    public String getToken() {
        lock.lock();
        try {
            getCachedUser();
            return (cachedUser != null) ? cachedUser.token : "";
        } finally {
            lock.unlock();
        }
    }

    /**
     * Joins the user's euid and the device utdid with an underscore, e.g. euid "u1" and utdid "d9"
     * give "u1_d9". Empty when no user is loaded; unbindPush passes this value to the push
     * service.
     */
    public String getUniqueId() {
        String uniqueId = "";
        if (getInstance().getCachedUser() != null) {
            String utDevice = UTDevice.getUtdid(AppContextHolder.getContext());
            uniqueId = getInstance().getCachedUser().euid + "_" + utDevice;
            ServiceProvider.getLoggerService().debug(tag, "uniqueId:" + uniqueId);
        }
        return uniqueId;
    }

    /**
     * A loaded user with an empty token still counts as logged out.
     */
    public boolean isLoggedIn() {
        lock.lock();
        try {
            getCachedUser();
            return cachedUser != null && !TextUtils.isEmpty(cachedUser.token);
        } finally {
            lock.unlock();
        }
    }

    /**
     * The callback runs on the executor thread, not posted through ThreadHelper, and may be null.
     */
    public void checkTokenAsync(Consumer<Boolean> callback) {
        BackgroundExecutor.getInstance().execute(() -> verifyTokenRemote(callback));
    }

    private void verifyTokenRemote(Consumer<Boolean> callback) {
        try {
            RpcService rpcService = (RpcService) LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext()
                    .findServiceByInterface(RpcService.class.getName());

            rpcService.addRpcInterceptor(OperationType.class, new CommonInterceptor());

            UserCenterClient proxy = rpcService.getRpcProxy(UserCenterClient.class);
            CheckTokenResponse resp = proxy.checkToken();

            // A null response counts as invalid; otherwise the response's success flag is stored
            // before the callback reads it.
            tokenValid = Optional.ofNullable(resp)
                    .map(r -> resp.success)
                    .orElseGet(() -> false);

            Optional.ofNullable(callback).ifPresent(this::notifyTokenResult);
        } catch (Exception e) {
            ServiceProvider.getLoggerService().error(tag, "checkToken error" + e.getMessage());
            // An unchecked token counts as invalid.
            Optional.ofNullable(callback).ifPresent(c -> c.accept(false));
        }
    }

    private void notifyTokenResult(Consumer<Boolean> callback) {
        callback.accept(tokenValid);
    }

    /**
     * A fresh resultCode per call is shared between the background task and the posted callback.
     */
    public void logoutWithoutServer(Consumer<Integer> callback) {
        final AtomicInteger resultCode = new AtomicInteger();
        BackgroundExecutor.getInstance().execute(() -> doLogoutWithoutServer(resultCode, callback));
    }

    /**
     * Server-backed logout; showToast decides whether the success and failure toasts appear, and
     * the callback may be null.
     */
    public void logout2(boolean showToast, Consumer<Integer> callback) {
        final AtomicInteger resultCode = new AtomicInteger();
        BackgroundExecutor.getInstance().execute(() -> doLogout(showToast, resultCode, callback));
    }

    /**
     * Full sign-out: push is unbound while the user is still cached, then under the lock the
     * cache, cookies, login file and every stored user are removed.
     */
    public void clearSession() {
        ServiceProvider.getLoggerService().info(tag, "onLogout");
        unbindPush();
        lock.lock();
        try {
            clearCachedUser();
            deleteLoginResultFile();
            userRepository.deleteAll();
        } finally {
            lock.unlock();
        }
        // Sent after the lock is released; the null LoginResultData event tells listeners that no
        // user is signed in.
        H5PluginManagerKt.sendMessageToAllH5("logout");
        EventManager.send(LoginResultData.class, null);
    }

    /**
     * The old user is read before the cache is cleared so its row can be unmarked. The cache stays
     * empty afterwards and the next getCachedUser reloads from the database; cookies are cleared
     * as part of clearCachedUser.
     */
    public void replaceCurrentUser(@NotNull LoginResultData newUser) {
        lock.lock();
        try {
            LoginResultData oldUser = getInstance().getCachedUser();
            clearCachedUser();
            saveLoginUser(oldUser, newUser);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Changes the token on the cached object and writes that object back; does nothing when no
     * user is loaded.
     */
    public void updateToken(String token) {
        lock.lock();
        try {
            getCachedUser();
            if (cachedUser != null) {
                cachedUser.token = token;
                updateUserInDb(cachedUser);
            }
        } finally {
            lock.unlock();
        }
    }

    // -------------------------------------------------------------------------
    // misc & util
    // -------------------------------------------------------------------------

    public void unbindPush() {
        // Push is unbound only while a user is cached, since the bind id needs its euid; the
        // logger user id and H5 host permissions are reset either way.
        if (getCachedUser() != null) {
            MpaasBindManager.unBind(getUniqueId());
        }
        MPLogger.setUserId("");
        H5PermissionHelper.resetHosts();
    }

    /**
     * The cache is set to null before cookies are touched, and cookie errors are caught here, so
     * callers such as clearSession carry on with their remaining steps.
     */
    public void clearCachedUser() {
        lock.lock();
        try {
            cachedUser = null;
            try {
                clearCookies();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * The main account's KV entry, keyed by its euid, holds a JSON array; every element whose
     * string form contains the current user's euid is dropped. Example: ["a1","c7"] with current
     * euid "c7" is saved as ["a1"]. The test is a substring match, so "c77" would be dropped too.
     */
    public void removeChildKvData() {
        try {
            JSONArray userChildArray = JSON.parseArray(ServiceProvider.getKVStorageService().getData(getMainUser().euid));
            JSONArray userArray = new JSONArray();
            for (int i = 0; i < userChildArray.size(); i++) {
                if (!userChildArray.get(i).toString().contains(getCurrentUserFromDb().euid)) {
                    userArray.add(userChildArray.get(i));
                }
            }
            // If no element matched, the unchanged copy is saved back; an emptied list is saved as
            // "[]". A missing list ends up as "[]" through the catch.
            ServiceProvider.getKVStorageService().saveData(getMainUser().euid, userArray.toJSONString());
        } catch (Exception ex) {
            ex.printStackTrace();
            ServiceProvider.getKVStorageService().saveData(getMainUser().euid, "[]");
        }
    }

    /**
     * Turns device fingerprint login off only when the stored fingerprint user equals newEuid; an
     * empty stored value or a different one leaves the setting unchanged, and errors are only
     * printed.
     */
    public void disableFingerprintIfSameUser(String newEuid) {
        try {
            String userEuid = ServiceProvider.getKVStorageService().getData("key_fingerprint_user");
            if (!TextUtils.isEmpty(userEuid) && userEuid.equals(newEuid)) {
                SettingSPManager.setDeviceFingerprintEnable(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * False when no user is loaded.
     */
    public boolean isChildAccount() {
        LoginResultData current = getCachedUser();
        return current != null && current.isChild;
    }

    /**
     * Local switch back to the main account, run on the background executor; the outcome goes to
     * the callback as 0, 1 or 2.
     */
    public void switchToMain(boolean showToast, Consumer<Integer> callback) {
        final AtomicInteger resultCode = new AtomicInteger();
        BackgroundExecutor.getInstance().execute(() -> doSwitchToMain(resultCode, showToast, callback));
    }

    /**
     * Each posted helper reads resultCode when it runs, after the background task has set it, and
     * skips a null callback.
     */
    private static void postDispatchResult(Consumer<Integer> callback, AtomicInteger resultCode) {
        Optional.ofNullable(callback).ifPresent(cb -> dispatchResult(resultCode, cb));
    }

    private static void dispatchResult(AtomicInteger resultCode, Consumer<Integer> callback) {
        callback.accept(resultCode.get());
    }

    private static void postFailResult(Consumer<Integer> callback, AtomicInteger resultCode) {
        Optional.ofNullable(callback).ifPresent(cb -> dispatchFailIntResult(resultCode, cb));
    }

    private static void postDispatchFail(Consumer<Integer> callback, AtomicInteger resultCode) {
        Optional.ofNullable(callback).ifPresent(cb -> dispatchFailResult(resultCode, cb));
    }

    private static void postSwitchResult(Consumer<Integer> callback, AtomicInteger resultCode) {
        Optional.ofNullable(callback).ifPresent(cb -> dispatchSwitchResult(resultCode, cb));
    }

    private static void dispatchFailResult(AtomicInteger resultCode, Consumer<Integer> callback) {
        callback.accept(resultCode.get());
    }

    private static void dispatchSwitchResult(AtomicInteger resultCode, Consumer<Integer> callback) {
        callback.accept(resultCode.get());
    }

    private static void postLogoutResult(Consumer<Integer> callback, AtomicInteger resultCode) {
        Optional.ofNullable(callback).ifPresent(cb -> dispatchLogoutResult(resultCode, cb));
    }

    private static void dispatchFailIntResult(AtomicInteger resultCode, Consumer<Integer> callback) {
        callback.accept(resultCode.get());
    }

    private static void dispatchLogoutResult(AtomicInteger resultCode, Consumer<Integer> callback) {
        callback.accept(resultCode.get());
    }

    private void showLogoutSuccessToast(boolean showToast) {
        IntKt.showCustomToast(R.string.logout_sucess, R.mipmap.icon_toast_success_style, showToast);
    }

    private void deleteLoginResultFile() {
        ServiceProvider.getFileStorageService().deleteFile(AppContextHolder.getContext(), PathManager.getLoginResultPath());
    }

    /**
     * Reads the database directly and neither uses nor fills cachedUser.
     */
    @Nullable
    public LoginResultData getCurrentUserFromDb() {
        return userRepository.queryCurrentUser();
    }

    /**
     * Queried fresh on each call, so its result reflects rows deleted moments earlier.
     */
    @Nullable
    public LoginResultData getMainUser() {
        return userRepository.queryMainUser();
    }

    public String getUtdid() {
        return UTDevice.getUtdid(AppContextHolder.getContext());
    }

    public LoginResultData getUserById(String euid) {
        return userRepository.queryById(euid);
    }

    public LoginResultData getUserByLoginName(String loginName) {
        return userRepository.queryByLoginName(loginName);
    }

    /**
     * Read from the KV service under the key "userType", independent of the cached user.
     */
    public String getUserType() {
        return ServiceLocator.getService(KVStorageService.class).getData("userType");
    }

    /**
     * Null-tolerant: a null user is ignored, which lets updateToken and saveLoginUser pass values
     * straight through.
     */
    public void updateUserInDb(LoginResultData user) {
        if (user != null) {
            userRepository.updateUser(user);
        }
    }

    public void deleteUserFromDb(LoginResultData user) {
        userRepository.deleteUser(user);
    }
}
