/*
 * Serves the aliAutoLogin bridge API for pages and answers it with a JSON result. When
 * `useTaobaoSdk()` is set, the answer comes from auth data that the external account strategy has
 * cached or obtains through a fresh login. Otherwise the call must carry an `H5AutoLoginUrl`,
 * which is first checked with the inside operation service and then used to start a silent login
 * through the same service. Each path ends in `sendAuthResult` or `sendErrorResponse`, and both
 * broadcast a login event through `LoginEventSender` before replying.
 */
package com.mpaas.opensdk.extension;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.inside.api.model.aliautologin.AliAutoLoginCheckConditionModel;
import com.alipay.android.phone.inside.api.model.aliautologin.AliAutoLoginModel;
import com.alipay.android.phone.inside.api.model.aliautologin.SourceTypeEnum;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.aliautologin.AliAutoLoginCheckConditionCode;
import com.alipay.android.phone.inside.api.result.aliautologin.AliAutoLoginCode;
import com.alipay.android.phone.inside.service.InsideOperationService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.opensdk.auth.AlipayOpenAuthService;
import com.mpaas.opensdk.auth.I3rdPartyAccountStrategy;
import com.mpaas.opensdk.auth.LoginResult;
import com.mpaas.opensdk.event.LoginEventSender;
import com.mpaas.opensdk.plugin.AliAuthResult;
import com.mpaas.opensdk.util.Log;

/**
 * 免登接口
 */
public class AliAutoLoginBridgeExtension extends SimpleBridgeExtension {

    /**
     * 免登 jsApi：使用淘宝SDK时走缓存的鉴权信息，否则走H5免登流程
     *
     * @param param    调用jsApi时的入参
     * @param context  调用的上下文
     * @param callback 回调，通过{@link BridgeCallback#sendJSONResponse}返回结果
     */
    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void aliAutoLogin(@BindingParam JSONObject param,
                               @BindingApiContext ApiContext context,
                               @BindingCallback BridgeCallback callback) {
        // The flag picks the path on every call: the H5 flow never touches the account strategy,
        // and the cached path ignores `param` entirely. Both paths call services that return their
        // results synchronously, so the API is bound to the NETWORK executor.
        if (AlipayOpenAuthService.getInstance().useTaobaoSdk()) {
            loginWithCachedAuth(context, callback);
        } else {
            doAliAutoLogin(context, callback, param);
        }
    }

    /**
     * 使用缓存的鉴权信息，没有缓存时调用外部账号登录
     */
    private static void loginWithCachedAuth(ApiContext context, BridgeCallback callback) {
        Log.d(TAG, "doAliAutoLoginV2");
        // 调用登录
        I3rdPartyAccountStrategy externalAccoutService = AlipayOpenAuthService.getInstance().getExternalAccountService();
        if (externalAccoutService != null) {
            // Cached auth data wins; `login()` runs only when the cache is empty, and its data is
            // used only when the result is non-null and marked successful.
            String data = externalAccoutService.getCacheAuthData();
            LoginResult result;
            if (TextUtils.isEmpty(data)) {
                result = externalAccoutService.login();
                if (result != null && result.success) {
                    data = result.data;
                }
            }
            // Data that is empty or fails to parse into AliAuthResult falls through to error code
            // "13" with an empty memo. Parse errors are caught and logged. A null account service
            // gets the same reply.
            if (!TextUtils.isEmpty(data)) {
                AliAuthResult authResult = null;
                try {
                    authResult = JSON.parseObject(data, AliAuthResult.class);
                } catch (Throwable t) {
                    Log.e(TAG, "parse auth data error", t);
                }
                if (authResult != null) {
                    sendAuthResult(authResult, context, callback);
                    return;
                }
            }
        }
        sendErrorResponse(context, callback, "13", "");
    }

    private static final String TAG = "AliAutoLoginExtension";

    /**
     * Copies the parsed auth fields into the reply, renaming `resultStatus` to `resultCode` and
     * `memo` to `resultMemo`; the success event is broadcast before the callback fires.
     */
    private static void sendAuthResult(AliAuthResult authResult, ApiContext context, BridgeCallback callback) {
        JSONObject response = new JSONObject();
        response.put("resultCode", authResult.resultStatus);
        response.put("resultMemo", authResult.memo);
        response.put("sid", authResult.sid);
        response.put("ecode", authResult.ecode);
        response.put("tbUserId", authResult.tbUserId);
        response.put("tbNick", authResult.tbNick);
        response.put("redirectUrl", authResult.redirectUrl);
        LoginEventSender.send(context.getAppContext(), true, "aliAutoLogin");
        callback.sendJSONResponse(response);
    }

    /**
     * Replies with only resultCode and resultMemo, after broadcasting a failed login event of the
     * same type as the success path.
     */
    private static void sendErrorResponse(ApiContext context, BridgeCallback callback, String resultCode, String resultMemo) {
        JSONObject response = new JSONObject();
        response.put("resultCode", resultCode);
        response.put("resultMemo", resultMemo);
        LoginEventSender.send(context.getAppContext(), false, "aliAutoLogin");
        callback.sendJSONResponse(response);
    }

    private static boolean canAuthLogin(String targetUrl) {
        // 检查是否可以免登
        AliAutoLoginCheckConditionModel aliAutoLoginCheckConditionModel = new AliAutoLoginCheckConditionModel();
        aliAutoLoginCheckConditionModel.setTargetUrl(targetUrl);
        try {
            // Only a result whose code equals CAN_AUTO_LOGIN allows the login; a null result or
            // any thrown error yields false, which the caller turns into error "12".
            OperationResult aliAutoLoginCheckConditionResult = InsideOperationService.getInstance().startAction(LauncherApplicationAgent.getInstance().getApplicationContext(), aliAutoLoginCheckConditionModel);
            if (aliAutoLoginCheckConditionResult != null) {
                Log.d(TAG, "canAuthLogin result: " + aliAutoLoginCheckConditionResult.toJsonString());
                return aliAutoLoginCheckConditionResult.getCode() == AliAutoLoginCheckConditionCode.CAN_AUTO_LOGIN;
            }
            Log.d(TAG, "canAuthLogin result null");
        } catch (Throwable t) {
            Log.e(TAG, "canAuthLogin error", t);
        }
        return false;
    }

    private static void doAliAutoLogin(ApiContext context, BridgeCallback callback, JSONObject param) {
        Log.d(TAG, "doAliAutoLogin");
        // A null `param` or one without this key gets "10", and a key present with an empty value
        // gets "11"; only a non-empty URL reaches the condition check.
        String targetUrl = JSONUtils.getString(param, "H5AutoLoginUrl");
        if (param != null && param.containsKey("H5AutoLoginUrl")) {
            if (TextUtils.isEmpty(targetUrl)) {
                sendErrorResponse(context, callback, "11", "未配置H5AutoLoginUrl");
                return;
            }
            // useCache 为 NO 时强制授权
            boolean forceAuth = "NO".equalsIgnoreCase(JSONUtils.getString(param, "useCache", "YES"));
            JSONUtils.getString(param, "source");
            // 检查是否可以免登
            if (!canAuthLogin(targetUrl)) {
                sendErrorResponse(context, callback, "12", "URL不需要免登");
                return;
            }
            // 开始免登
            autoLogin(forceAuth, targetUrl, context, callback);
        } else {
            sendErrorResponse(context, callback, "10", "参数格式错误");
        }
    }

    /**
     * Starts a login with no UI for targetUrl with fixed scene and source values, asks the service
     * to save the login cookie, and waits for the synchronous OperationResult.
     */
    private static void autoLogin(boolean forceAuth, String targetUrl, ApiContext context, BridgeCallback callback) {
        // step.1 创建请求参数
        AliAutoLoginModel model = new AliAutoLoginModel();
        model.setShowUi(false);
        model.setForceAuth(forceAuth);
        model.setBizScene("tbAutoLogin");
        model.setSourceType(SourceTypeEnum.H5);
        model.setSource("tbAutoLogin");
        model.setTargetUrl(targetUrl);
        model.setSaveAliLoginCookie("YES");

        try {
            // step.2 调用登录
            Application application = LauncherApplicationAgent.getInstance().getApplicationContext();
            OperationResult result = InsideOperationService.getInstance().startAction(application, model);
            // step.3 处理回调
            if (result != null) {
                Log.d(TAG, "autoLogin result: " + result.toJsonString());
                // Only a SUCCESS code whose result string parses to a non-null AliAuthResult is
                // reported as success. Any other code, a null result, or an exception, including a
                // parse failure, ends in error "13".
                if (result.getCode() == AliAutoLoginCode.SUCCESS) {
                    AliAuthResult authResult = JSON.parseObject(result.getResult(), AliAuthResult.class);
                    if (authResult != null) {
                        sendAuthResult(authResult, context, callback);
                        return;
                    }
                }
            } else {
                Log.d(TAG, "autoLogin result null");
            }
        } catch (Throwable t) {
            Log.e(TAG, "autoLogin error", t);
        }
        sendErrorResponse(context, callback, "13", "免登失败");
    }

}
