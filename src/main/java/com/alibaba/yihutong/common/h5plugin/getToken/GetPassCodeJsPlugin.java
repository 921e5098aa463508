/*
 * Connects H5 page calls to the on-device pass-code token store, keyed by the euid the page sends.
 * registerGetTokenPlugin and onPrepare name the same five actions, so a new action must be added
 * to both lists and to the dispatch chain in abstractHandleEvent. Each branch replies through
 * H5PluginManagerKt.callbackToH5 with an H5Response and returns true. Token records live in
 * MelvaVoManager. A separate per-user status string lives in shared preferences under
 * "hkfpStatus:" plus the euid: the update action writes it, the clear path blanks it, and
 * callbackMelvaVoInfos reads it back. The status and clear paths act only on tokens for which
 * ActivityScheduler.isPassStatus is true.
 */
package com.alibaba.yihutong.common.h5plugin.getToken;

import android.text.TextUtils;

import app.melvavo.HotpGenerator;
import app.melvavo.MelvaVoManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.common.AppContextHolder;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.h5plugin.H5Response;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alibaba.yihutong.common.net.login.model.LoginResultData;
import com.alibaba.yihutong.common.softtoken.MelvaVo;
import com.alibaba.yihutong.common.softtoken.user.SoftTokenUser;
import com.alibaba.yihutong.common.utils.ActivityScheduler;
import com.alibaba.yihutong.common.utils.SharedPrefsUtil;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.filetransfer.UserCenterManager;

/**
 * Stateless beyond its constants; all data comes from the event parameters, MelvaVoManager and
 * shared preferences.
 */
public class GetPassCodeJsPlugin extends BaseJsPlugin {

    private static final String TAG = "GetPassCodeJsPlugin";

    /**
     * Action names the page calls; each must match a branch in abstractHandleEvent to get a reply.
     */
    public static final String JS_INSERT_PASS_CODE = "savePassCodeTotp";

    public static final String JS_GEN_PASS_CODE = "genPassCode";

    /**
     * Passed as the third argument of addTokenSafely, the slot where insertMelvaVo in
     * GetTokenJsPlugin passes the page's status.
     */
    public static final String PASS_CODE = "passCode";


    public static final String GET_PASS_CODE_TOTP = "getPassCodeTotp";


    /**
     * 更新hkfpStatus
     */
    public static final String JS_UPDATE_HK_STATUS = "updateHkStatus";

    /**
     * 清除手机通关码
     */
    public static final String JS_CLEAR_PASS_CODE = "clearPassCode";


    /**
     * Codes carried by failure responses: NO_SAVE when no token matches or code generation throws,
     * SYS_ERROR from the outer catch, and PARAM_ERROR when a required parameter is empty.
     */
    public static final int NO_SAVE = 110150;//没有令牌
    public static final int SYS_ERROR = 500;//系统错误
    public static final int PARAM_ERROR = 110152;//参数错误


    /**
     * Registers the plugin by class name for the page scope, with the same actions that onPrepare
     * adds to the filter.
     */
    public static void registerGetTokenPlugin() {
        MPNebula.registerH5Plugin(GetPassCodeJsPlugin.class.getName(), "", "page", new String[]{
                JS_GEN_PASS_CODE,
                GET_PASS_CODE_TOTP,
                JS_INSERT_PASS_CODE,
                JS_CLEAR_PASS_CODE,
                JS_UPDATE_HK_STATUS,
        });
    }

    @Override
    public boolean abstractHandleEvent(@NotNull H5Event event, @Nullable H5BridgeContext context) {
        // Anything a branch throws, such as a missing parameter object, is caught below and
        // answered with SYS_ERROR. The generate branch has its own catch, so its failures report
        // NO_SAVE instead.
        try {
            if (TextUtils.equals(event.getAction(), JS_INSERT_PASS_CODE)) {
                JSONObject param = event.getParam();
                String encryptdata = param.getString("encryptdata");
                String id = param.getString("id");
                String euid = param.getString("euid");
                // All three values are required; if any is missing or empty, the call stops before
                // storage is touched.
                if (TextUtils.isEmpty(encryptdata) || TextUtils.isEmpty(id) || TextUtils.isEmpty(euid)) {
                    H5PluginManagerKt.callbackToH5(context, new H5Response(false, null, false, PARAM_ERROR));
                    return true;
                }
                //保存通关码
                LoginResultData loginResultData = UserCenterManager.getInstance().getUserById(euid);

                // Owner identity has the form identityType_identityNo_euid, e.g. type "A", number
                // "123", euid "u1" gives "A_123_u1".
                String identity = loginResultData.identityType + "_" + loginResultData.identityNo + "_" + loginResultData.euid;

                MelvaVoManager.getInstance().addTokenSafely(encryptdata, id, PASS_CODE, euid, identity);

                ServiceProvider.getLoggerService().debug(TAG, "JS_INSERT_PASS_CODE");

                H5PluginManagerKt.callbackToH5(context, new H5Response(true, null, true));

                return true;

            } else if (TextUtils.equals(event.getAction(), JS_GEN_PASS_CODE)) {
                JSONObject param = event.getParam();
                String euid = param.getString("euid");
                // Without a euid there is no user to match, so the call is rejected with
                // PARAM_ERROR.
                if (TextUtils.isEmpty(euid)) {
                    H5PluginManagerKt.callbackToH5(context, new H5Response(false, "參數錯誤", null, PARAM_ERROR));
                    return true;
                }

                try {
                    List<SoftTokenUser> list = MelvaVoManager.getInstance().listUsers();
                    PassCodeJsEntity jsEntity = null;
                    // The loop has no break, so if several stored users share the euid, the last
                    // one listed wins.
                    for (SoftTokenUser entity : list) {
                        if (euid.equals(entity.userName)) {
                            jsEntity = new PassCodeJsEntity();
                            jsEntity.id = entity.tokenId;
                            // displayName is copied into encryptdata, and its bytes become the key
                            // for code generation below.
                            jsEntity.encryptdata = entity.displayName;
                            jsEntity.status = entity.status;
                        }
                    }
                    String passCode = null;
                    // A missing token and a token with status "0" both fail with NO_SAVE but get
                    // different messages.
                    if (jsEntity == null || ("0".equals(jsEntity.status))) {
                        String errorMsg = jsEntity == null ? "未綁定通關碼" : "通关码已失效";
                        ServiceProvider.getLoggerService().debug(TAG, "JS_GEN_PASS_CODE UnEffect");
                        H5PluginManagerKt.callbackToH5(context, new H5Response(false, errorMsg, null, NO_SAVE));
                    } else {
                        // Counter is epoch seconds divided by 30 with integer division. At 95 s
                        // the counter is 3, as it is for every second from 90 to 119, so the code
                        // changes every 30 seconds.
                        passCode = HotpGenerator.generateCode(jsEntity.encryptdata.getBytes(), (System.currentTimeMillis() / 1000) / 30, 6);
                        ServiceProvider.getLoggerService().debug(TAG, "get melvaVo success");
                        H5PluginManagerKt.callbackToH5(context, new H5Response(true, "get melvaVo success", passCode));
                    }

                } catch (Exception e) {
                    // Any failure while listing users or generating the code is reported as
                    // NO_SAVE rather than SYS_ERROR.
                    e.printStackTrace();
                    H5PluginManagerKt.callbackToH5(context, new H5Response(false, null, null, NO_SAVE));
                }
                return true;
            } else if (TextUtils.equals(event.getAction(), GET_PASS_CODE_TOTP)) {
                JSONObject param = event.getParam();

                // An empty or missing euid is rejected inside callbackMelvaVoInfos.
                String userName = param.getString("euid");
                callbackMelvaVoInfos(context, userName);
                return true;
            } else if (TextUtils.equals(event.getAction(), JS_CLEAR_PASS_CODE)) {
                JSONObject param = event.getParam();

                String userName = param.getString("euid");
                // A missing status means "-1" (clear), but a status present and empty is rejected
                // below.
                String status;//-1清除
                if (param.containsKey("status")) {
                    status = param.getString("status");
                } else {
                    status = "-1";
                }

                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(status)) {
                    H5PluginManagerKt.callbackToH5(context, new H5Response(false, null, null, PARAM_ERROR));
                    return true;
                }

                ServiceProvider.getLoggerService().debug(TAG, "euid:" + userName + ",status:" + status);
                // Values other than "0", "1", "2" and "-1" match no case, so no reply is sent, yet
                // the method still returns true.
                switch (status) {
                    case "1":
                    case "0":
                    case "2":
                        //更新状态
                        List<MelvaVo> softTokens = MelvaVoManager.getInstance().getAllTokens();
                        // Only this user's tokens whose current status passes isPassStatus are
                        // changed; the rest are skipped by the continue.
                        for (MelvaVo melvaVo : softTokens) {
                            if (userName.equals(melvaVo.getUsername())) {
                                //激活
                                if (!ActivityScheduler.isPassStatus(melvaVo.getStatus())) {
                                    continue;
                                }
                                melvaVo.setStatus(status);
                                // The token is written back through the token DAO after its status
                                // is set.
                                MelvaVoManager.getInstance().getTokenDao().update(melvaVo);
                            }
                        }
                        // Success is reported even when no token matched the euid.
                        H5PluginManagerKt.callbackToH5(context, new H5Response(true, null, true));
                        break;

                    case "-1":
                        //清除
                        List<MelvaVo> softTokens1 = MelvaVoManager.getInstance().getAllTokens();
                        // Selects the same tokens as the update branch, but removes them instead
                        // of changing their status.
                        for (MelvaVo melvaVo : softTokens1) {
                            if (userName.equals(melvaVo.getUsername())) {
                                //激活
                                if (ActivityScheduler.isPassStatus(melvaVo.getStatus())) {
                                    MelvaVoManager.getInstance().removeToken(melvaVo);
                                }
                            }
                        }

                        // Clearing also blanks the hkfpStatus preference, so a later
                        // getPassCodeTotp returns an empty hkfpStatus for this user.
                        SharedPrefsUtil.putString(AppContextHolder.getContext(), "hkfpStatus:" + userName, "");
                        H5PluginManagerKt.callbackToH5(context, new H5Response(true, null, true));
                        break;
                }
                return true;
            } else if (TextUtils.equals(event.getAction(), JS_UPDATE_HK_STATUS)) {
                JSONObject param = event.getParam();

                String userName = param.getString("euid");
                String hkfpStatus;
                // A missing hkfpStatus becomes empty and is then rejected, so the value is
                // effectively required.
                if (param.containsKey("hkfpStatus")) {
                    hkfpStatus = param.getString("hkfpStatus");
                } else {
                    hkfpStatus = "";
                }

                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(hkfpStatus)) {
                    H5PluginManagerKt.callbackToH5(context, new H5Response(false, null, null, PARAM_ERROR));
                    return true;
                }

                // The stored value overwrites any earlier one for the same euid, and
                // callbackMelvaVoInfos returns it.
                ServiceProvider.getLoggerService().debug(TAG, "euid:" + userName + ",hkfpStatus:" + hkfpStatus);
                //记录一个状态
                SharedPrefsUtil.putString(AppContextHolder.getContext(), "hkfpStatus:" + userName, hkfpStatus);

                H5PluginManagerKt.callbackToH5(context, new H5Response(true, null, true));
                return true;
            }
        } catch (Exception e) {
            H5PluginManagerKt.callbackToH5(context, new H5Response(false, null, null, SYS_ERROR));
            e.printStackTrace();
        }
        // Reached after a caught exception or an unmatched action; the event is reported as
        // handled either way.
        return true;
    }

    /**
     * Uses the same user lookup as the generate branch, with the last match winning. It adds the
     * stored hkfpStatus and replies with the whole entity, or with NO_SAVE when no user matches.
     */
    public void callbackMelvaVoInfos(H5BridgeContext context, String userName) {
        if (TextUtils.isEmpty(userName)) {
            H5PluginManagerKt.callbackToH5(context, new H5Response(false, null, null, PARAM_ERROR));
            return;
        }
        List<SoftTokenUser> list = MelvaVoManager.getInstance().listUsers();
        PassCodeJsEntity jsEntity = null;
        for (SoftTokenUser entity : list) {
            if (userName.equals(entity.userName)) {
                jsEntity = new PassCodeJsEntity();
                jsEntity.id = entity.tokenId;
                jsEntity.encryptdata = entity.displayName;
                jsEntity.status = entity.status;
                // The preference read is under the same "hkfpStatus:" + euid key the update and
                // clear paths write.
                jsEntity.hkfpStatus = SharedPrefsUtil.getString(AppContextHolder.getContext(), "hkfpStatus:" + userName);
            }
        }

        if (jsEntity != null) {
            H5PluginManagerKt.callbackToH5(context, new H5Response(true, jsEntity));
            ServiceProvider.getLoggerService().debug(TAG, "GET_PASS_CODE_TOTP SUCC");
        } else {
            H5PluginManagerKt.callbackToH5(context, new H5Response(false, null, null, NO_SAVE));
            ServiceProvider.getLoggerService().debug(TAG, "GET_PASS_CODE_TOTP FAIL");
        }
    }

    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        super.onPrepare(h5EventFilter);
        // These actions must stay in step with the list in registerGetTokenPlugin.
        h5EventFilter.addAction(JS_GEN_PASS_CODE);
        h5EventFilter.addAction(JS_INSERT_PASS_CODE);
        h5EventFilter.addAction(GET_PASS_CODE_TOTP);
        h5EventFilter.addAction(JS_CLEAR_PASS_CODE);
        h5EventFilter.addAction(JS_UPDATE_HK_STATUS);
    }

    @Override
    public boolean abstractInterceptEvent(@NotNull H5Event event, @Nullable H5BridgeContext context) {
        // Never intercepts; every listed action goes to abstractHandleEvent.
        return false;
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

}
