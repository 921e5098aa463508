/*
 * Implements the user service registered at /common/user_service. Each public sync method does
 * nothing when no user is logged in; otherwise it hands an RPC call to BackgroundExecutor, so the
 * caller returns at once. One call uploads the stored language setting. The other downloads the
 * user profile, merges in locally held session fields and replaces the cached current user. Both
 * RPCs send the session token as the TOKEN header and the current language as the Accept-Language
 * header, and both catch their own failures inside the background task.
 */
package com.alibaba.yihutong.common.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager;
import com.alibaba.yihutong.common.net.UserCenterClient;
import com.alibaba.yihutong.common.net.login.model.LoginResultData;
import com.alibaba.yihutong.common.net.login.model.ResultContainer;
import com.alibaba.yihutong.common.net.profile.HomeServiceClient;
import com.alibaba.yihutong.common.net.profile.request.SettingsLanguagesLanguagePutReq;
import com.alibaba.yihutong.common.utils.BackgroundExecutor;
import com.mpaas.mgs.adapter.api.MPRpc;

import app.filetransfer.UserCenterManager;

@Route(path = "/common/user_service")
public class UserCommonServiceImpl implements UserCommonService {
    @Override
    public void init(Context context) {

    }

    private static void pushLanguageSetting() {
        try {
            SettingsLanguagesLanguagePutReq request = new SettingsLanguagesLanguagePutReq();
            // This is the same stored language that is also sent in the Accept-Language header
            // below.
            request.language = LanguageSPManager.getInstance().getLanguage();

            // The headers are attached through this proxy's invoke context, so they apply to calls
            // made on this same client instance.
            HomeServiceClient client = MPRpc.getRpcProxy(HomeServiceClient.class);
            MPRpc.getRpcInvokeContext(client).addRequestHeader("TOKEN", UserCenterManager.getInstance().getToken());
            MPRpc.getRpcInvokeContext(client).addRequestHeader("Accept-Language", LanguageSPManager.getInstance().getLanguage());
            ResultContainer<Boolean> response = client.settingsLanguagesLanguagePut(request);
            if (response != null) {
                boolean success = response.success;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void fetchUserProfile() {
        try {
            UserCenterClient client = MPRpc.getRpcProxy(UserCenterClient.class);
            MPRpc.getRpcInvokeContext(client).addRequestHeader("TOKEN", UserCenterManager.getInstance().getToken());
            MPRpc.getRpcInvokeContext(client).addRequestHeader("Accept-Language", LanguageSPManager.getInstance().getLanguage());
            ResultContainer<LoginResultData> response = client.getUserProfile();
            // Only a non-null, successful response replaces the user; any other outcome is logged
            // as a failure and leaves the cached user unchanged.
            if (response != null && response.success) {
                ServiceProvider.getLoggerService().debug("UserCommonServiceImpl", "syncUserProfile success");
                // The cached user supplies eleven fields, from isCurrent to avatar, that overwrite
                // the server's values; a new local-only field has to be added to this list or a
                // sync will replace it with the server's value.
                LoginResultData currentUser = UserCenterManager.getInstance().getCachedUser();
                // keep the locally held session fields, take the rest from the fresh profile
                response.data.isCurrent = currentUser.isCurrent;
                response.data.isChild = currentUser.isChild;
                response.data.token = currentUser.token;
                response.data.id = currentUser.id;
                response.data.contactPhone = currentUser.contactPhone;
                response.data.departmentAlias = currentUser.departmentAlias;
                response.data.departmentCode = currentUser.departmentCode;
                response.data.otpChannel = currentUser.otpChannel;
                response.data.isGxAccount = currentUser.isGxAccount;
                response.data.entities = currentUser.entities;
                response.data.avatar = currentUser.avatar;

                UserCenterManager.getInstance().replaceCurrentUser(response.data);
            } else {
                ServiceProvider.getLoggerService().error("UserCommonServiceImpl", "syncUserProfile fail");
            }
        } catch (Exception e) {
            ServiceProvider.getLoggerService().error("UserCommonServiceImpl", "syncUserProfile fail:" + e.getMessage());
        }
    }

    @Override
    public void syncUserProfile() {
        // The login check runs on the calling thread before scheduling and is not repeated inside
        // the task, so a user who is logged out at call time gets no request at all.
        if (!UserCenterManager.getInstance().isLoggedIn()) {
            return;
        }
        BackgroundExecutor.getInstance().execute(() -> fetchUserProfile());
    }

    @Override
    public void syncLanguageSetting() {
        if (!UserCenterManager.getInstance().isLoggedIn()) {
            return;
        }
        // The method returns before the upload runs, and no result or callback reaches the caller.
        BackgroundExecutor.getInstance().execute(() -> pushLanguageSetting());
    }
}
