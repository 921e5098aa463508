/*
 * Wraps the mtop SDK so that mini-app requests can be sent synchronously or asynchronously and
 * come back as a SendMtopResponse. There are two request shapes. requestAsync and requestSync go
 * through buildMtopBusiness, which applies caller parameters, headers, the user agent and any
 * stored access token. requestInnerAsync and requestInnerSync go through buildMtopBusinessInner,
 * with ORIGINALJSON output and no caller headers. The first pair copies response fields directly
 * and hands them to clearExpiredToken, which drops the stored token once the server reports it
 * expired, while the inner pair converts through buildResponse.
 */
package com.mpaas.mariver.mtop;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.mtop.SendMtopParams;
import com.alibaba.baichuan.mtop.a_2;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mpaas.mariver.app.api.mtop.MtopHeadUtils;
import com.mpaas.mariver.app.api.mtop.SendMtopResponse;
import com.mpaas.mariver.jsapi.security.TBAccessToken;
import com.mpaas.mariver.kernel.common.RVProxy;
import com.mpaas.mariver.kernel.common.service.RVEnvironmentService;
import com.mpaas.mariver.kernel.common.storage.KVStorageProxy;
import com.mpaas.opensdk.auth.AlipayOpenAuthService;
import com.mpaas.opensdk.auth.I3rdPartyAccountStrategy;
import com.mpaas.opensdk.auth.LoginResult;
import com.mpaas.opensdk.util.Log;
import com.mpaas.opensdk.util.ThreadExecutor;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.ApiTypeEnum;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.xstate.XState;

/**
 * 将mtopsdk的同步异步请求进行了统一封装
 * 
 */
public class SendMtopProxyImpl {
    private static final String TAG = "MOP_SendMtopProxyImpl";

    private static final String X_UA_KEY = "x-ua";
    private static final String MTOP_API_INVALID = "ANDROID_SYS_LOGIN_FAIL";
    private static final String MTOP_BYTE_DATA_ACCESS_TOKEN_EXPIRED = "[\"FAIL_SYS_AUTH_CHECK_FAILED::TOPAUTH_ACCESSTOKEN_EXPIRED\"]";
    private static final String MTOP_TOKEN_EXPIRED = "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR";
    /**
     * Shared by every requestAsync call on this instance and never reset in this class, so only
     * the first ANDROID_SYS_LOGIN_FAIL seen by this instance triggers the external-login retry.
     */
    private boolean loginRetried = false;
    /**
     * Runs the external-login attempt in requestAsync, so login() is not called from inside the
     * mtop error callback.
     */
    private final ThreadExecutor executor;

    /**
     * Checked for null before the static a_2.a call in both builders, and supplies the
     * install-channel suffix via b() in getUserAgent.
     */
    private a_2 baichuanProxy = new a_2();

    /**
     * Async results arrive here; in requestAsync the call may come from the executor thread when a
     * login retry is not possible.
     */
    public static interface Callback {
        public void onResult(SendMtopResponse response);
    }

    public SendMtopProxyImpl(ThreadExecutor executor) {
        this.executor = executor;
    }

    /**
     * 通过外部账号服务登录，登录成功返回true
     */
    private static boolean hasExternalLogin() {
        // A missing account service counts as no login, just like a null or unsuccessful
        // LoginResult.
        I3rdPartyAccountStrategy i3rdPartyAccountStrategy = AlipayOpenAuthService.getInstance().getExternalAccountService();
        if(null != i3rdPartyAccountStrategy) {
            LoginResult loginResult = i3rdPartyAccountStrategy.login();
            if (loginResult != null &&loginResult.success) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when a_2.a yields null; requestAsync and requestSync report that as error code
     * "20".
     */
    protected MtopBusiness buildMtopBusiness(SendMtopParams sendMtopParams) {
        MtopBusiness mtopBusiness = null;
        // build request.
        MtopRequest request = new MtopRequest();
        request.setApiName(sendMtopParams.api);
        request.setVersion(sendMtopParams.v);
        // Encoding is needed for either login or auth, but a session is attached only for
        // needLogin.
        request.setNeedEcode(sendMtopParams.needLogin || sendMtopParams.needAuth);
        request.setNeedSession(sendMtopParams.needLogin);
        request.dataParams = sendMtopParams.getDataMap();
        // dataParams is assigned even when null, while the JSON body is set only for a non-null
        // map, so an absent map leaves the request data unset.
        if (sendMtopParams.getDataMap() != null) {
            String jsonStr = JSON.toJSONString(sendMtopParams.getDataMap());
            request.setData(jsonStr);
        }
        if (baichuanProxy != null) {
            // The MtopRequest built above is not passed here; the business object comes from
            // sendMtopParams alone.
            mtopBusiness = a_2.a(sendMtopParams);
            if (mtopBusiness == null) {
                return null;
            }
        } else {
            // Builds on the shared "OPEN" Mtop instance and takes the ttid from that instance's
            // config.
            String instanceKey = "OPEN";// use default Mtop.
            if (TextUtils.isEmpty(instanceKey)) {
                return null;
            }
            Mtop mtopInstance = getMtopInstance(instanceKey);
            mtopBusiness = MtopBusiness.build(mtopInstance, request, mtopInstance.getMtopConfig().ttid);// ttid使用默认的

            // An empty or "taobao" (any case) account site gets per-environment domains from
            // getDomain; other sites keep the instance defaults.
            if (TextUtils.isEmpty(sendMtopParams.accountSite) || "taobao".equalsIgnoreCase(sendMtopParams.accountSite)) {
                //account site is empty or taobao, switch to acs4miniapp gateway
                mtopBusiness.setCustomDomain(getDomain(EnvModeEnum.ONLINE, mtopBusiness.getMtopInstance()),
                        getDomain(EnvModeEnum.PREPARE, mtopBusiness.getMtopInstance()),
                        getDomain(EnvModeEnum.TEST, mtopBusiness.getMtopInstance()));
            }
        }

        // Each parameter entry becomes an HTTP query parameter, not part of the JSON body.
        if (sendMtopParams.getParameterMap() != null) {
            for (Map.Entry<String, String> entry : sendMtopParams.getParameterMap().entrySet()) {
                mtopBusiness.addHttpQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        mtopBusiness.setPageUrl(sendMtopParams.pageUrl);
        // Only hosts whose app group is "AliApp" (any case) may override the domain with mpHost;
        // this call runs after the account-site domains are set.
        if ("AliApp".equalsIgnoreCase(RVProxy.get(RVEnvironmentService.class).getAppGroup())
                && !TextUtils.isEmpty(sendMtopParams.mpHost)) {
            //host only valid for the AliApp group
            mtopBusiness.setCustomDomain(sendMtopParams.mpHost);
        }

        if (!TextUtils.isEmpty(sendMtopParams.dataType)) {
            // The match is case-sensitive: "json" maps to JSON and "originaljson" to ORIGINALJSON,
            // while "JSON" or any other value leaves the SDK default.
            if ("json".equals(sendMtopParams.dataType) || "originaljson".equals(sendMtopParams.dataType)) {
                mtopBusiness.setJsonType(JsonTypeEnum.valueOf(sendMtopParams.dataType.toUpperCase()));
            }
        }
        mtopBusiness.setBizId(60);

        // The same value is used for both timeouts, e.g. timer 3000 gives 3000 ms each; zero or
        // negative keeps the defaults. The cast truncates values above int range.
        if (sendMtopParams.timer > 0) {
            mtopBusiness.setSocketTimeoutMilliSecond((int) sendMtopParams.timer);
            mtopBusiness.setConnectionTimeoutMilliSecond((int) sendMtopParams.timer);
        }

        // The login UI is suppressed only when sessionOption is exactly "AutoLoginOnly"; null or
        // any other value allows it.
        mtopBusiness.showLoginUI(!"AutoLoginOnly".equals(sendMtopParams.sessionOption));

        if(sendMtopParams.wuaFlag > 0) {
            mtopBusiness.useWua();
        }

        // Read before the null check on getHeaders() further down, and reused for the open-API app
        // key and setMiniAppKey.
        String miniAppKey = sendMtopParams.getHeaders().get("x-mini-appkey");
        // Auth requests are marked as ISV open API; openAppKey is set only from a non-empty
        // x-mini-appkey, and the x-extdata header below reads it.
        if(sendMtopParams.needAuth) {
            mtopBusiness.mtopProp.apiType = ApiTypeEnum.ISV_OPEN_API;
            mtopBusiness.mtopProp.isInnerOpen = true;
            if(!TextUtils.isEmpty(miniAppKey)) {
                mtopBusiness.mtopProp.openAppKey = miniAppKey;
            }
            mtopBusiness.addOpenApiParams(miniAppKey, "");
        }

        mtopBusiness.setOpenBiz("mini-app");

        // Only a method string equal to MethodEnum.GET's method gives GET; null or anything else
        // gives POST.
        mtopBusiness.reqMethod(TextUtils.equals(MethodEnum.GET.getMethod(), sendMtopParams.method) ? MethodEnum.GET
                : MethodEnum.POST);
        //header append
        if (null != sendMtopParams.getHeaders()) {
            // appkey for headers.
            mtopBusiness.setMiniAppKey(miniAppKey);

            mtopBusiness.setRequestSourceAppKey(sendMtopParams.getHeaders().get(MtopHeadUtils.KEY_REQ_KEY));
            mtopBusiness.setOpenBizData(sendMtopParams.getHeaders().get(MtopHeadUtils.KEY_BIZ_DATA));

            mtopBusiness.headers(sendMtopParams.getHeaders());
        }

        // A separate map for headers computed here; the same map is passed again below after the
        // token entries are added.
        Map<String, String> headers = new HashMap<>();

        // x-ua
        if (TextUtils.isEmpty(sendMtopParams.userAgent)) {
            headers.put(X_UA_KEY, getUserAgent(RVProxy.get(RVEnvironmentService.class).getApplicationContext()));
        } else {
            headers.put(X_UA_KEY, sendMtopParams.userAgent);
        }
        mtopBusiness.headers(headers);

        // The token is stored under the app-id header as group and the app-key header plus "token"
        // as key, e.g. app key "123" gives "123token"; clearExpiredToken removes the same key.
        String tokenStr = RVProxy.get(KVStorageProxy.class).getString(
                sendMtopParams.getHeaders().get(MtopHeadUtils.KEY_APP_ID),
                sendMtopParams.getHeaders().get(MtopHeadUtils.KEY_APP_KEY) + "token");
        TBAccessToken tbAccessToken = null;
        if (!TextUtils.isEmpty(tokenStr)) {
            tbAccessToken = new TBAccessToken(tokenStr);
        }
        // A token is attached only when it parses, has a non-empty accessToken and isFailure() is
        // false.
        if (null != tbAccessToken && !TextUtils.isEmpty(tbAccessToken.accessToken) && !tbAccessToken.isFailure()) {
            // E.g. openAppKey "k1" and token "t1" give "openappkey=k1;accesstoken=t1".
            headers.put("x-extdata", String.format("openappkey=%s;accesstoken=%s", mtopBusiness.mtopProp.openAppKey,
                    tbAccessToken.accessToken));
            headers.put(MtopHeadUtils.KEY_ACT, tbAccessToken.accessToken);
            mtopBusiness.headers(headers);

            // The XState key joins the Mtop instance id and openAppKey, so tokens are scoped per
            // instance and app key.
            XState.setValue(StringUtils.concatStr(mtopBusiness.getMtopInstance().getInstanceId(), mtopBusiness.mtopProp.openAppKey),
                    "accessToken", tbAccessToken.accessToken);

        } else {
            // Removing the key when no usable token exists keeps an earlier token for the same
            // instance and app key from being sent.
            XState.removeKey(StringUtils.concatStr(mtopBusiness.getMtopInstance().getInstanceId(), mtopBusiness.mtopProp.openAppKey),
                    "accessToken");
        }
        return mtopBusiness;
    }

    /**
     * Inner variant: fixed response format, no caller headers, parameters or token handling;
     * returns null when a_2.a yields null.
     */
    protected MtopBusiness buildMtopBusinessInner(SendMtopParams sendMtopParams) {
        // build request.
        MtopRequest request = new MtopRequest();
        String jsonString = JSON.toJSONString(sendMtopParams.getDataMap());
        request.setData(jsonString);
        request.setApiName(sendMtopParams.api);
        request.setVersion(sendMtopParams.v);
        // Unlike buildMtopBusiness, needAuth plays no part in encoding here.
        request.setNeedEcode(sendMtopParams.needLogin);
        request.setNeedSession(sendMtopParams.needLogin);

        MtopBusiness mtopBusiness;
        if (baichuanProxy != null) {
            mtopBusiness = a_2.a(sendMtopParams);
            if (mtopBusiness == null) {
                return null;
            }
        } else {
            // Uses the "INNER" Mtop instance with fixed online and prepare domains and an empty
            // test domain.
            Mtop mtop = Mtop.instance("INNER", RVProxy.get(RVEnvironmentService.class).getApplicationContext());
            mtopBusiness = MtopBusiness.build(mtop, request, mtop.getMtopConfig().ttid);
            mtopBusiness.setCustomDomain("guide-acs.m.taobao.com", "guide-acs.wapa.taobao.com", "");
        }

        // Inner requests always ask for ORIGINALJSON output.
        String dataType = JsonTypeEnum.ORIGINALJSON.name();
        if (!TextUtils.isEmpty(dataType)) {
            mtopBusiness.setJsonType(JsonTypeEnum.valueOf(dataType.toUpperCase()));
        }
        mtopBusiness.setBizId(60);

        // openbiz "baichuan" is set only outside the "AliApp" group (any case); AliApp hosts leave
        // it unset.
        if (!"AliApp".equalsIgnoreCase(RVProxy.get(RVEnvironmentService.class).getAppGroup())) {
            // 仅在非AliApp宿主下设置openbiz为baichuan
            mtopBusiness.setOpenBiz("baichuan");
        }
        return mtopBusiness;
    }

    /**
     * Used only by the inner request paths.
     */
    protected SendMtopResponse buildResponse(MtopResponse mtopResponse) {
        SendMtopResponse response = new SendMtopResponse();
        // A null response becomes code "MTOP_RESPONSE_NULL".
        if (mtopResponse == null) {
            response.success = false;
            response.errorCode = "MTOP_RESPONSE_NULL";
            response.errorMsg = "网络请求异常";
            return response;
        }

        // With no body, success is false even if the API reported success, and only the return
        // code and message are kept.
        if (mtopResponse.getBytedata() == null) {
            Log.d("[mtop]", "response data is null");
            response.success = false;
            response.errorCode = mtopResponse.getRetCode();
            response.errorMsg = mtopResponse.getRetMsg();
            return response;
        }

        // On failure the body is still copied, so callers can inspect the server's error payload.
        if (mtopResponse.isApiSuccess()) {
            response.success = true;
            response.data = mtopResponse.getBytedata();
        } else {
            response.success = false;
            response.errorCode = mtopResponse.getRetCode();
            response.errorMsg = mtopResponse.getRetMsg();
            response.data = mtopResponse.getBytedata();
        }
        return response;
    }

    /**
     * E.g. ONLINE on an instance whose online domain is "guide-acs.m.taobao.com" gives
     * "guide-acs4miniapp-inner.m.taobao.com", and otherwise gives
     * "acs4miniapp-inner.m.taobao.com"; TEST falls to the default and gives "".
     */
    protected String getDomain(EnvModeEnum envModeEnum, Mtop mtop) {
        String domain;
        switch (envModeEnum) {
            case PREPARE:
                domain = "guide-acs.wapa.taobao.com";
                break;
            case ONLINE:
                //guide-acs.m.taobao.com maps to the guide acs4miniapp domain
                if (mtop != null && "guide-acs.m.taobao.com".equals(mtop.getMtopConfig().mtopDomain.getDomain(envModeEnum))) {
                    domain = "guide-acs4miniapp-inner.m.taobao.com";
                } else {
                    domain = "acs4miniapp-inner.m.taobao.com";
                }
                break;
            default:
                domain = "";
                break;
        }
        return domain;
    }

    /**
     * The instance is looked up by key with the application context from the environment service.
     */
    protected Mtop getMtopInstance(final String instanceKey) {
        return Mtop.instance(instanceKey, RVProxy.get(RVEnvironmentService.class).getApplicationContext());
    }

    protected String getUserAgent(Context context) {
        final String clientVersion = RVProxy.get(RVEnvironmentService.class).getProductVersion();
        final String mobile = Build.MODEL;
        final String os = "Android";
        final String osVersion = Build.VERSION.RELEASE;
        final String packageName = context.getPackageName();
        // A non-empty channel is appended after a single space; an empty one adds nothing.
        String installChannel = baichuanProxy.b();
        return (mobile + "(" + os + "/" + osVersion + ") " + RVProxy.get(RVEnvironmentService.class).getAppGroup()
                + "(" + packageName + "/" + clientVersion + ") Ariver/1.0.0.0")
                + (TextUtils.isEmpty(installChannel)?"": (" " + installChannel));
    }

    /**
     * Without a callback nothing is sent and no result is reported.
     */
    public void requestAsync(SendMtopParams sendMtopParams, final Callback callback) {
        if (callback == null) {
            return;
        }

        long requestBegin = System.currentTimeMillis();

        final SendMtopResponse result = new SendMtopResponse();
        // A null params object or an empty api name fails fast with code "2" before anything is
        // built.
        if (null == sendMtopParams || TextUtils.isEmpty(sendMtopParams.api)) {
            result.errorMsg = "invalid parameter!";
            result.errorCode = "2";
            callback.onResult(result);
            return;
        }

        {
            Map<String, String> dataMap = sendMtopParams.getDataMap();
        }

        final MtopBusiness mtopBusiness = buildMtopBusiness(sendMtopParams);

        if (mtopBusiness == null) {
            result.success = false;
            result.errorCode = "20";
            result.errorMsg = "不支持的账号实例";
            callback.onResult(result);
            return;
        }
        // The listener writes into the single result object captured above, so a retried request
        // overwrites the fields of the first attempt.
        mtopBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                result.errorCode = mtopResponse.getRetCode();
                result.errorMsg = mtopResponse.getRetMsg();
                result.data = mtopResponse.getBytedata();
                // success follows isApiSuccess, so onSuccess can still deliver a failed result; no
                // token clearing happens on this path.
                result.success = mtopResponse.isApiSuccess();
                callback.onResult(result);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                result.errorCode = mtopResponse.getRetCode();
                result.errorMsg = mtopResponse.getRetMsg();
                result.data = mtopResponse.getBytedata();
                result.success = mtopResponse.isApiSuccess();
                // Only the first login failure on this instance qualifies; the flag is set before
                // the task is queued.
                if (result.errorCode.equals(MTOP_API_INVALID) && !loginRetried) {
                    loginRetried = true;
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            if (hasExternalLogin()) {
                                // need retry
                                mtopBusiness.startRequest();
                            } else {
                                callback.onResult(result);
                            }
                        }
                    });
                    // Returning here skips both the callback and token clearing for the first
                    // failure, leaving them to the retry or the executor task.
                    return;
                }
                callback.onResult(result);
                // Token clearing runs after the caller has already received the result.
                clearExpiredToken(result.errorCode, result.data, sendMtopParams);
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // System errors take the full onError path, then clear the token using the raw
                // body bytes.
                onError(i, mtopResponse, o);
                clearExpiredToken(result.errorCode, mtopResponse.getBytedata(), sendMtopParams);
            }
        });
        mtopBusiness.startRequest();
    }

    /**
     * Unlike requestAsync, there is no null check on params or callback, and there is no login
     * retry.
     */
    public void requestInnerAsync(SendMtopParams sendMtopParams, final Callback callback) {
        MtopBusiness mtopBusiness = buildMtopBusinessInner(sendMtopParams);
        if (mtopBusiness == null) {
            SendMtopResponse result = new SendMtopResponse();
            result.success = false;
            result.errorCode = "20";
            result.errorMsg = "不支持的账号实例";
            callback.onResult(result);
            return;
        }

        // Captured once and used for the duration logs in both outcomes.
        final long start = System.currentTimeMillis();
        Log.d(TAG, "mtop async request , api:" + sendMtopParams.api);
        mtopBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                Log.d(TAG, "mtop async success , api: " + mtopResponse.getApi() + ", duration: " + (System.currentTimeMillis() - start));
                try {
                    // Both branches deliver the same result; the try turns any exception from
                    // conversion into a failure whose code and message are the exception message.
                    SendMtopResponse result = buildResponse(mtopResponse);
                    if (result.success) {
                        callback.onResult(result);
                    } else {
                        callback.onResult(result);
                    }
                } catch (Exception e) {
                    SendMtopResponse result = new SendMtopResponse();
                    result.success = false;
                    result.errorCode = e.getMessage();
                    result.errorMsg = e.getMessage();
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                Log.w(TAG, "mtop async failed , api: " + mtopResponse.getApi() + ", code: " + mtopResponse.getRetCode()
                        + ", msg: " + mtopResponse.getRetMsg() + ", duration: " + (System.currentTimeMillis() - start));
                try {
                    // Errors go through buildResponse too, so a body returned with the error is
                    // kept.
                    SendMtopResponse result = buildResponse(mtopResponse);
                    callback.onResult(result);
                } catch (Exception e) {
                    SendMtopResponse result = new SendMtopResponse();
                    result.success = false;
                    result.errorCode = e.getMessage();
                    result.errorMsg = e.getMessage();
                    callback.onResult(result);
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // System errors are reported exactly like ordinary errors.
                onError(i, mtopResponse, o);
            }
        });
        mtopBusiness.startRequest();
    }


    /**
     * Never throws from the request itself: any exception from syncRequest or buildResponse
     * becomes a failure using the exception message.
     */
    public SendMtopResponse requestInnerSync(SendMtopParams sendMtopParams) {
        MtopBusiness mtopBusiness = buildMtopBusinessInner(sendMtopParams);
        if (mtopBusiness == null) {
            SendMtopResponse result = new SendMtopResponse();
            result.success = false;
            result.errorCode = "20";
            result.errorMsg = "不支持的账号实例";
            return result;
        }

        long start = System.currentTimeMillis();
        try {
            Log.d(TAG, "mtop sync request , api: " + sendMtopParams.api);
            MtopResponse mtopResponse = mtopBusiness.syncRequest();
            Log.d(TAG, "mtop sync success , api: " + sendMtopParams.api + ", duration: " + (System.currentTimeMillis() - start));
            return buildResponse(mtopResponse);
        } catch (Exception e) {
            Log.w(TAG, "mtop sync failed , api: " + sendMtopParams.api + ", message: " + e.getMessage() + ", duration: " + (System.currentTimeMillis() - start));
            SendMtopResponse result = new SendMtopResponse();
            result.success = false;
            result.errorCode = e.getMessage();
            result.errorMsg = e.getMessage();
            return result;
        }

    }

    /**
     * 调用mtop的同步方法,结果立马同步返回.
     * 将返回结果封装到result中,非空的result.
     */
    public SendMtopResponse requestSync(SendMtopParams sendMtopParams) {
        long requestBegin = System.currentTimeMillis();

        SendMtopResponse result = new SendMtopResponse();
        // Unlike requestAsync, params are not checked for null here; an empty api returns code
        // "2".
        if (TextUtils.isEmpty(sendMtopParams.api)) {
            result.errorMsg = "invalid parameter!";
            result.errorCode = "2";
            return result;
        }

        try {
            Map<String, String> dataMap = sendMtopParams.getDataMap();
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn(TAG, android.util.Log.getStackTraceString(t));
        }

        LoggerFactory.getTraceLogger().error(TAG, "mtop request miss : " + sendMtopParams.api + " version : " + sendMtopParams.v);

        MtopBusiness mtopBusiness = buildMtopBusiness(sendMtopParams);
        if (mtopBusiness == null) {
            result.success = false;
            result.errorCode = "20";
            result.errorMsg = "不支持的账号实例";
            return result;
        }
        // Blocks the calling thread until the SDK returns.
        MtopResponse mtopResponse = mtopBusiness.syncRequest();

        // With a null response, the result is returned as a fresh SendMtopResponse and no token
        // clearing runs.
        if (null != mtopResponse) {
            result.errorCode = mtopResponse.getRetCode();
            result.errorMsg = mtopResponse.getRetMsg();
            result.data = mtopResponse.getBytedata();
            result.success = mtopResponse.isApiSuccess();
            // Runs on both success and failure, since either the code or the body may signal an
            // expired token.
            clearExpiredToken(result.errorCode, result.data, sendMtopParams);
        }

        return result;
    }

    /**
     * The stored token is dropped on either signal: the error code matches, or the body's "ret"
     * field matches. The key is built exactly as in buildMtopBusiness. A body that does not parse
     * as a JSON object is ignored.
     */
    private static void clearExpiredToken(String errorCode, byte[] data, SendMtopParams sendMtopParams) {
        if (TextUtils.equals(errorCode, MTOP_TOKEN_EXPIRED)) {
            RVProxy.get(KVStorageProxy.class).remove(sendMtopParams.getHeaders().get(MtopHeadUtils.KEY_APP_ID),
                    sendMtopParams.getHeaders().get(MtopHeadUtils.KEY_APP_KEY) + "token");
        }
        if (data == null) return;
        // Decodes with the platform default charset before parsing.
        String string = new String(data);
        JSONObject json;
        try {
            json = JSON.parseObject(string);
        } catch (Exception e) {
            return;
        }
        // A null parse result is treated like an unparsable body.
        if (json == null) return;
        String ret = json.getString("ret");
        // The whole "ret" value must equal the one-element JSON array string, so a different or
        // multi-element ret array does not match.
        if (TextUtils.equals(MTOP_BYTE_DATA_ACCESS_TOKEN_EXPIRED, ret)) {
            RVProxy.get(KVStorageProxy.class).remove(sendMtopParams.getHeaders().get(MtopHeadUtils.KEY_APP_ID),
                    sendMtopParams.getHeaders().get(MtopHeadUtils.KEY_APP_KEY) + "token");
        }
    }
}
