/*
 * Manages the signed-in user session: it caches the current user record loaded from a user
 * repository, saves login results, checks the token over RPC and tears sessions down on logout.
 * One ReentrantLock guards the cached user. Because the lock is reentrant, locked methods such as
 * getToken and saveLoginData can call getLoginData and clearSession without deadlocking. Logout
 * has local, remote and child variants. Each runs on a pool thread and reports a STATUS code to
 * its callback on the UI thread. A child logout with a main account present deletes only the
 * child's record and switches back to the main user; any other logout removes every stored user.
 */
package com.alibaba.yihutong.common.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.R;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.file.FileStorageService;
import com.alibaba.yihutong.common.file.PathManager;
import com.alibaba.yihutong.common.h5plugin.H5PermissionHelper;
import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager;
import com.alibaba.yihutong.common.h5plugin.login.LoginJsPlugin;
import com.alibaba.yihutong.common.h5plugin.login.UserInfoRepository;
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
import com.alibaba.yihutong.common.utils.ThreadPoolManager;
import com.alibaba.yihutong.common.utils.UiExecutor;
import com.alibaba.yihutong.common.utils.YihutongService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.common.RpcService;
import com.mpaas.mas.adapter.api.MPLogger;
import com.ta.utdid2.device.UTDevice;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import java8.util.Optional;
import java8.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Process-wide holder of login state; obtain it through getInstance, as the constructor is
 * private.
 */
public class UserCenterManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static UserCenterManager instance;
    /**
     * Lazy cache of the repository's current user, filled by getLoginData and reset to null by
     * clearSession; read and written only while holding lock.
     */
    private LoginResultData currentUser;

    /**
     * Result codes passed to logout callbacks: STATUS_CHILD_SUCCESS means a child session ended
     * and the main user is being restored.
     */
    public static final int STATUS_FAILED = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_CHILD_SUCCESS = 2;
    public static final int STATUS_OTHER = 3;

    /**
     * Last result of checkToken2; it stays unchanged when the check throws.
     */
    private boolean tokenValid;

    /**
     * Guards currentUser and the compound read-clear-write steps on user records.
     */
    private final ReentrantLock lock = new ReentrantLock();

    private final String TAG = "UserCenterManager";


    /**
     * Backing store of user records; the current, main and per-euid lookups all go through it.
     */
    private final UserInfoRepository userInfoRepository;


    private UserCenterManager() {
        userInfoRepository = new UserInfoRepository(PaasGlobalManager.getContext());
    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the class
     * lock, stops two racing threads from both constructing one.
     */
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

    /**
     * Runs on a pool thread via checkTokenAsync; on any exception it only logs, so the callback is
     * not invoked at all in that case.
     */
    private void checkToken2(final Consumer callback) {
        try {
            RpcService rpcService = (RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
            // A CommonInterceptor is registered on every call, before the proxy is created.
            rpcService.addRpcInterceptor(OperationType.class, new CommonInterceptor());
            final CheckTokenResponse checkTokenResponse = rpcService.getRpcProxy(UserCenterClient.class).checkToken();
            // The lambdas yield the response's success flag, or false when the response is null.
            tokenValid = Optional.j(checkTokenResponse).h(v -> checkTokenResponse.success)
                    .m(() -> false);
            Optional.j(callback).ifPresent(onTokenCheck -> notifyTokenCheck(onTokenCheck));
        } catch (Exception e) {
            ServiceProvider.getLogger().error(TAG, "checkToken error" + e.getMessage());
        }
    }

    private void notifyTokenCheck(Consumer listener) {
        listener.accept(tokenValid);
    }

    /**
     * All three async logout entry points share one pattern: a fresh AtomicInteger carries the
     * status from the worker thread to the UI-thread callback.
     */
    public void logoutLocalAsync(Consumer<Integer> callback) {
        final AtomicInteger resultCode = new AtomicInteger();
        Runnable runnable = () -> logoutLocal(resultCode, callback);
        ThreadPoolManager.getInstance().execute(runnable);
    }

    public void logoutRemoteAsync(boolean isLocal, Consumer<Integer> callback) {
        final AtomicInteger resultCode = new AtomicInteger();
        Runnable runnable = () -> logoutRemote(isLocal, resultCode, callback);
        ThreadPoolManager.getInstance().execute(runnable);
    }

    public void logoutChildAsync(boolean isLocal, Consumer<Integer> callback) {
        final AtomicInteger resultCode = new AtomicInteger();
        Runnable runnable = () -> logoutChild(resultCode, isLocal, callback);
        ThreadPoolManager.getInstance().execute(runnable);
    }

    /**
     * Unlike logoutLocal, this also strips the child's authorization entry from the main user's
     * stored list before cleaning up.
     */
    private void logoutChild(AtomicInteger resultCode, boolean isLocal, Consumer<Integer> callback) {
        try {
            // The child path needs both a child flag on the logged-in user and a stored main user;
            // a child without a main user falls back to a full logout.
            if (isChildUser() && getMainUser() != null) {
                removeChildAuthorization();
                resultCode.set(STATUS_CHILD_SUCCESS);
                logoutChildCleanup();
                //执行切换流程
                LoginJsPlugin.onSwitchSuccess(getMainUser(), null, null, null);
            } else {
                logout2();
                resultCode.set(STATUS_SUCCESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            IntKt.showToast(R.string.error_logout_fail, R.mipmap.icon_toast_fail_style, isLocal);
            resultCode.set(STATUS_FAILED);
        }
        // Runs after success and failure alike, so the callback always receives exactly one
        // status.
        UiExecutor.runOnUiThread(() -> Optional.j(callback).ifPresent(res -> res.accept(resultCode.get())));

    }

    private void logoutRemote(boolean isLocal, AtomicInteger resultCode, Consumer<Integer> listener) {
        try {
            ResultContainer resultContainer = HttpClient.getUserCenterService().logout();
            //接口成功或结果为401、1000004时，直接退出账号
            if (resultContainer != null && (resultContainer.success || resultContainer.code == 401 || resultContainer.code == 1000004)) {
                if (isChildUser() && getMainUser() != null) {
                    resultCode.set(STATUS_CHILD_SUCCESS);
                    logoutChildCleanup();
                    showLogoutSuccess(isLocal);
                    //执行切换流程
                    LoginJsPlugin.onSwitchSuccess(getMainUser(), null, null, listener);
                    return;
                } else {
                    logout2();
                    showLogoutSuccess(isLocal);
                    resultCode.set(STATUS_SUCCESS);
                    // Returns right after posting, so the failure callback at the end is not
                    // posted a second time.
                    UiExecutor.runOnUiThread(() -> Optional.j(listener).ifPresent(res -> res.accept(resultCode.get())));
                    return;
                }
            } else {
                IntKt.showToast(R.string.error_logout_fail, R.mipmap.icon_toast_fail_style, isLocal);
                //逻辑异常
                resultCode.set(STATUS_FAILED);
            }
        } catch (Exception e) {
            e.printStackTrace();
            IntKt.showToast(R.string.error_logout_fail, R.mipmap.icon_toast_fail_style, isLocal);
            //RPC异常
            resultCode.set(STATUS_FAILED);
        }
        UiExecutor.runOnUiThread(() -> Optional.j(listener).ifPresent(res -> res.accept(resultCode.get())));


    }

    /**
     * Purely local: no server call and no toast, even on failure.
     */
    private void logoutLocal(AtomicInteger resultCode, Consumer<Integer> listener) {
        try {
            if (isChildUser() && getMainUser() != null) {
                resultCode.set(STATUS_CHILD_SUCCESS);
                logoutChildCleanup();
                //执行切换流程
                LoginJsPlugin.onSwitchSuccess(getMainUser(), null, null, null);
            } else {
                logout2();
                resultCode.set(UserCenterManager.STATUS_SUCCESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode.set(STATUS_FAILED);
        }
        UiExecutor.runOnUiThread(() -> Optional.j(listener).ifPresent(res -> res.accept(resultCode.get())));

    }

    /**
     * Ends only the current child session, deleting its single user record so the main user's
     * record stays for the switch back.
     */
    private void logoutChildCleanup() {
        ServiceProvider.getLogger().info(TAG, "onLogoutChild");
        // Captured before clearSession nulls the cache. Afterwards getLoginData would reload from
        // the repository rather than return this object.
        LoginResultData loginData = getLoginData();
        // Runs before clearing because it derives the push id from the still-cached login data.
        unbindPush();
        lock.lock();
        try {
            clearSession();
            clearStorage();
            if (loginData != null) {
                //delete user information
                ServiceProvider.getLogger().info(TAG, "onLogoutChild deleteUserInfo");
                deleteUser(loginData);
            }
        } finally {
            lock.unlock();
        }
    }

    private void saveLoginDataToFile(Context context, ResultContainer<LoginResultData> container) {
        JSON json = (JSONObject) JSON.toJSON(container.data);
        ARouter.getInstance().navigation(FileStorageService.class).writeFile(context, json.toJSONString(), PathManager.getLoginInfoPath(), SecurityOption.MPAAS);
    }

    /**
     * Replaces the current user: the previous current record is demoted, the cache is dropped, and
     * the new record is upserted as current. The next getLoginData then reloads it.
     */
    public void saveLoginData(@NotNull LoginResultData loginResultData) {
        lock.lock();
        try {
            // Read before clearSession, because clearing the cache first would make this a fresh
            // repository query instead of the cached user.
            LoginResultData oldUser = getInstance().getLoginData();
            clearSession();
            updateCurrentUser(oldUser, loginResultData);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Full logout: push unbind, cache and cookie clearing, login-info file removal and deletion of
     * every stored user. Then the H5 pages and the event channel are notified outside the lock.
     */
    public void logout2() {
        ServiceProvider.getLogger().info(TAG, "onLogout");
        unbindPush();
        lock.lock();
        try {
            clearSession();
            clearStorage();
            userInfoRepository.deleteAll();
        } finally {
            lock.unlock();
        }
        H5PluginManagerKt.sendMessageToAllH5("logout");
        //退出登录统一消息通道
        EventManager.send(LoginResultData.class, null);
    }

    /**
     * Deletes the saved login-info file before clearing the session and all user records; the
     * passed user data is not used.
     */
    private void clearUserData(Context context, LoginResultData mLoginResultData) {
        ARouter.getInstance().navigation(FileStorageService.class).deleteFile(context, PathManager.getLoginInfoPath());
        clearSession();
        userInfoRepository.deleteAll();
    }

    public void checkTokenAsync(Consumer<Boolean> listener){
        ThreadPoolManager.getInstance().execute(()->checkToken2(listener));
    }


    /**
     * Cookie failures are caught and printed so the cache reset still counts as done.
     */
    public void clearSession() {
        lock.lock();
        try {
            currentUser = null;
            try {
                clearCookies();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Only one record should carry isCurrent, so the old user is persisted with the flag off
     * before the new one is saved with it on.
     */
    private void updateCurrentUser(@Nullable LoginResultData oldUser, LoginResultData newUser) {
        if (oldUser != null) {
            oldUser.isCurrent = false;
            updateUserRecord(oldUser);
            ServiceProvider.getLogger().info(TAG, "saveLoginUserData update oldUser not current");
        }
        newUser.isCurrent = true;
        saveUserInfo(newUser);

        ServiceProvider.getLogger().info(TAG, "saveLoginUserData update current User");
    }

    /**
     * Upsert keyed on euid: an existing row's id is copied into the incoming object so updateUser
     * overwrites that row instead of adding a duplicate.
     */
    public void saveUserInfo(LoginResultData loginResultData) {
        LoginResultData user = userInfoRepository.queryById(loginResultData.euid);
        if (user == null) {
            userInfoRepository.insertUser(loginResultData);
        } else {
            loginResultData.id = user.id;
            userInfoRepository.updateUser(loginResultData);
        }
    }

    /**
     * The main user's KV entry, keyed by the main user's euid, holds a JSON array of authorization
     * entries; entries whose text contains the current user's euid are dropped.
     */
    public void removeChildAuthorization() {
        try {
            String authKeyScheme = ServiceProvider.getKvStorageService()
                    .getString(getMainUser().euid);
            JSONArray originalList = JSON.parseArray(authKeyScheme);
            JSONArray saveList = new JSONArray();
            for (int i = 0; i < originalList.size(); i++) {
                if (!originalList.get(i).toString().contains(getCurrentUser().euid)) {
                    saveList.add(originalList.get(i));
                }
            }
            ServiceProvider.getKvStorageService().putString(getMainUser().euid, saveList.toJSONString());

            // If nothing matched, for example 3 entries kept out of 3, the list is reset to an
            // empty array instead of being left as it was.
            if (originalList.size() == saveList.size()) {
                ServiceProvider.getKvStorageService().putString(getMainUser().euid, "[]");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure or missing key also resets the list to an empty array.
            ServiceProvider.getKvStorageService().putString(getMainUser().euid, "[]");
        }
    }

    /**
     * Changes the cached object in place and persists it, so later getToken calls see the new
     * token without a reload.
     */
    public void updateToken(String token) {
        lock.lock();
        try {

            LoginResultData loginData = getLoginData();
            if (loginData != null) {
                loginData.token = token;
                updateUserRecord(loginData);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Disables device fingerprint login only when the stored fingerprint login name is non-empty
     * and equal to the given name; any exception is printed and ignored.
     */
    public void resetFingerprintIfChanged(String loginName) {
        try {
            String lastLoginName = ServiceProvider.getKvStorageService().getString("key_fingerprint_user");
            if (!TextUtils.isEmpty(lastLoginName) && lastLoginName.equals(loginName)) {
                SettingSPManager.setDeviceFingerprintEnable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when there is no logged-in user.
     */
    public void clearUser(Context context) {
        lock.lock();
        try {
            Optional.j(getLoginData()).ifPresent(loginData -> clearUserData(context, loginData));
        } finally {
            lock.unlock();
        }
    }

    /**
     * The push id is unbound only while login data exists; the logger user id and the H5
     * permission hosts are reset in every case.
     */
    public void unbindPush() {
        if (getLoginData() != null) {
            MpaasBindManager.unBind(getUniqueId());
        }
        MPLogger.setUserId("");
        H5PermissionHelper.resetHosts();
    }

    /**
     * Reads through the cache, so it may trigger a repository load; it returns false when nobody
     * is logged in.
     */
    public boolean isChildUser() {
        LoginResultData loginResultData = getLoginData();
        if (loginResultData != null) {
            return loginResultData.isChild;
        }
        return false;
    }

    /**
     * CookieSyncManager.createInstance runs first because CookieSyncManager.getInstance, used on
     * the pre-Lollipop branch, requires it.
     */
    private void clearCookies() {
        CookieSyncManager.createInstance(PaasGlobalManager.getContext());
        CookieManager instance = CookieManager.getInstance();
        // From API 21 cookies are removed through the asynchronous CookieManager calls with null
        // callbacks, then flushed to storage; older versions use the legacy removeAllCookie and
        // sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            instance.removeSessionCookies(null);

            instance.removeAllCookies(null);
            instance.flush();
        } else {

            instance.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    private void showLogoutSuccess(boolean isLocal) {
        IntKt.showToast(R.string.logout_sucess, R.mipmap.icon_toast_success_style, isLocal);
    }

    private void showDestroySuccess(boolean isLocal) {
        IntKt.showToast(R.string.destory_sucess, R.mipmap.icon_toast_success_style, isLocal);
    }

    /**
     * A null record is ignored rather than passed to the repository.
     */
    public void updateUserRecord(LoginResultData loginResultData) {
        if (loginResultData != null) {
            userInfoRepository.updateUser(loginResultData);
        }
    }

    public void deleteUser(LoginResultData loginResultData) {
        userInfoRepository.deleteUser(loginResultData);
    }

    @Nullable
    public LoginResultData getCurrentUser() {
        return userInfoRepository.queryCurrentUser();
    }

    @Nullable
    public LoginResultData getMainUser() {
        return userInfoRepository.queryMainUser();
    }

    public String getUtdid() {
        return UTDevice.getUtdid(PaasGlobalManager.getContext());
    }

    /**
     * The returned object is the shared cached instance, so changes to it, as in updateToken,
     * affect every caller. It is null when the repository has no current user, and in that case
     * each call queries again.
     */
    public LoginResultData getLoginData() {
        lock.lock();
        try {
            if (currentUser == null) {
                LoginResultData result = getCurrentUser();
                currentUser = result;
            }
            return currentUser;
        } finally {
            lock.unlock();
        }
    }

    public LoginResultData readLoginDataFromFile() {
        return H5PluginManagerKt.parse2JavaObject(ARouter.getInstance().navigation(FileStorageService.class)
                .readFile(PaasGlobalManager.getContext(), PathManager.getLoginInfoPath()
                        , SecurityOption.MPAAS), LoginResultData.class);
    }

    /**
     * Returns an empty string when nobody is logged in; a stored user whose token is null yields
     * null.
     */
    public String getToken() {
        lock.lock();
        try {
            LoginResultData loginData = getLoginData();
            if (loginData != null) {
                return loginData.token;
            }
        } finally {
            lock.unlock();
        }
        return "";
    }

    public LoginResultData getUserById(String loginId) {
        return userInfoRepository.queryById(loginId);
    }

    public LoginResultData getUserByLoginName(String loginName) {
        return userInfoRepository.queryByLoginName(loginName);
    }

    //提供userType状态
    public String getUserType() {
        return YihutongService.getService(KVStorageService.class).getString("userType");
    }

    private void clearStorage() {
        ServiceProvider.getFileStorageService().deleteFile(PaasGlobalManager.getContext(), PathManager.getLoginInfoPath());
    }

    /**
     * Joins the euid and the device utdid with an underscore, for example euid u1 and utdid abc
     * give u1_abc. It returns an empty string when nobody is logged in.
     */
    public String getUniqueId() {
        if (UserCenterManager.getInstance().getLoginData() != null) {
            String utdid = UTDevice.getUtdid(PaasGlobalManager.getContext());
            String uniqueId = UserCenterManager.getInstance().getLoginData().euid + "_" + utdid;
            ServiceProvider.getLogger().debug(TAG, "uniqueId:" + uniqueId);
            return uniqueId;
        } else {
            return "";
        }
    }

    /**
     * A stored user alone is not enough: the token must also be non-empty.
     */
    public boolean isLoggedIn() {
        lock.lock();
        try {
            LoginResultData loginData = getLoginData();
            return loginData != null && !TextUtils.isEmpty(loginData.token);
        } finally {
            lock.unlock();
        }
    }


}
