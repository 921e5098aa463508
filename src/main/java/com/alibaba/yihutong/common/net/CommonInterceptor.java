/*
 * Hooks into each RPC call at three points: preHandle fills request headers (login token, app
 * version, platform, language, environment tag) before the call, postHandle logs the call and
 * reacts to the result code, and exceptionHandle logs failures. All three read the call's
 * RpcInvokeContext through the proxy's invocation handler, so the headers set in preHandle are
 * what the later logs print. Session state lives in UserCenterManager: a 401 clears it, a
 * refreshed Authorization response header replaces the token, and code 1000004 raises an
 * untrusted-device event.
 */
package com.alibaba.yihutong.common.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.h5plugin.event.UntrustedDeviceEvent;
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager;
import com.alibaba.yihutong.common.manager.EventManager;
import com.alibaba.yihutong.common.nav.ClzService;
import com.alibaba.yihutong.common.net.login.model.IResult;
import com.alibaba.yihutong.common.net.login.model.ResultContainer;
import com.alibaba.yihutong.common.utils.DebugUtils;
import com.alipay.mobile.common.netsdkextdependapi.appinfo.AppInfoUtil;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.alipay.mobile.common.rpc.RpcInvocationHandler;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.service.annotation.OperationType;

import com.alibaba.yihutong.common.AppContextHolder;
import com.alibaba.yihutong.common.utils.ActivityScheduler;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import app.filetransfer.UserCenterManager;

public class CommonInterceptor implements RpcInterceptor {

    private final String TAG = "CommonInterceptor";
    private final String REFRESH_TOKEN_TAG = "InterceptorRefresh";
    private final boolean printHeaders =true;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public boolean exceptionHandle(Object o, ThreadLocal<Object> threadLocal, byte[] bytes, Class<?> aClass, Method method, Object[] objects, RpcException e, Annotation annotation) throws RpcException {
        // The proxy's handler is cast to RpcInvocationHandler to reach the call's context; a proxy
        // with another handler type would throw ClassCastException here.
        RpcInvocationHandler rpcInvocationHandler = (RpcInvocationHandler) Proxy.getInvocationHandler(o);
        printRequestException(objects, annotation, e, rpcInvocationHandler.getRpcInvokeContext().getRequestHeaders());
        //由框架继续处理异常逻辑
        return true;
    }

    /**
     * Returns true on every path; headers change only when the context has a non-null request
     * header map.
     */
    @Override
    public boolean preHandle(Object o, ThreadLocal<Object> threadLocal, byte[] bytes, Class<?> aClass, Method method, Object[] objects, Annotation annotation, ThreadLocal<Map<String, Object>> threadLocal1) throws RpcException {
        RpcInvocationHandler rpcInvocationHandler = (RpcInvocationHandler) Proxy.getInvocationHandler(o);
        RpcInvokeContext mRpcInvokeContext = rpcInvocationHandler.getRpcInvokeContext();
        Map<String, String> requestHeaders = mRpcInvokeContext.getRequestHeaders();
        // The current session token; when it is empty, no token headers are added or replaced.
        String token = UserCenterManager.getInstance().getToken();

        if(requestHeaders != null) {
            String headerToken = requestHeaders.get("TOKEN");
            String headerAuthorization = requestHeaders.get("Authorization");
            boolean containsKey =  requestHeaders.containsKey("ignoreToken");
            // With an ignoreToken header present, caller-supplied TOKEN and Authorization values
            // are kept and only blanks are filled; without it both are overwritten. Example: token
            // abc gives TOKEN abc and Authorization Bearer abc.
            if(containsKey) {
                if (TextUtils.isEmpty(headerToken) && !TextUtils.isEmpty(token)) {
                    requestHeaders.put("TOKEN", token);
                }
                if (TextUtils.isEmpty(headerAuthorization) && !TextUtils.isEmpty(token)) {
                    requestHeaders.put("Authorization", "Bearer " +token);
                }
            }else {
                if (!TextUtils.isEmpty(token)) {
                    requestHeaders.put("TOKEN", token);
                    requestHeaders.put("Authorization", "Bearer " +token);
                }
            }

            // Set on every call, replacing any value the caller supplied.
            requestHeaders.put("appversion", ActivityScheduler.getVersionName(AppContextHolder.get()));
            requestHeaders.put("Origin-Platform", "one-account");

            String language = (String) requestHeaders.get("Accept-Language");
            // A missing Accept-Language gets the stored app language; a caller-supplied one is
            // kept except for the feedback-create and change-token operations, matched by
            // substring in the text built from the annotation and first argument.
            if (TextUtils.isEmpty(language)) {
                requestHeaders.put("Accept-Language", LanguageSPManager.getInstance().getLanguage());
            } else {
                StringBuilder httpInfo = getBasicHttpInfoString(objects, annotation);
                if(httpInfo != null && !TextUtils.isEmpty(httpInfo.toString())) {
                    if (httpInfo.toString().contains("com.gov.safp.portal.feedbacks.create")) {
                        requestHeaders.put("Accept-Language", LanguageSPManager.getInstance().getLanguage());
                    }
                    if (httpInfo.toString().contains("com.gov.safp.portal.usercenter.account.change.token")) {
                        requestHeaders.put("Accept-Language", LanguageSPManager.getInstance().getLanguage());
                    }
                }
            }

            StringBuilder httpInfo = getBasicHttpInfoString(objects, annotation);
            if(httpInfo != null && !TextUtils.isEmpty(httpInfo.toString())) {
                if (httpInfo.toString().contains("com.gov.safp.passcode.register")) {
                }
            }


            // The dictionary operation always gets the stored language, even over a caller's
            // value; it is matched on the annotation value exactly, not by substring.
            if(annotation instanceof OperationType && TextUtils.equals("com.gov.safp.portal.dictionary.group.cache.app", ((OperationType) annotation).value())) {
                requestHeaders.put("Accept-Language", LanguageSPManager.getInstance().getLanguage());
            }

            // Resolved through ARouter by path on every call and used only for the env header
            // below.
            ClzService sv =(ClzService) ARouter.getInstance().build("/home/class").navigation();

            //请求头设置环境变量
            if(objects!= null &&objects.length > 0 && objects[0] instanceof String) {
                String url = (String) objects[0];
                if (url.startsWith("com.gov") || url.startsWith("mo.gov")) {
                    requestHeaders.put("env", sv.getAppEnvTag());
                }
            }
        }
        return true;
    }

    @Override
    public boolean postHandle(Object o, ThreadLocal<Object> resultHolder, byte[] bytes, Class<?> aClass, Method method, Object[] objects, Annotation annotation) throws RpcException {
        // All result handling, including session clearing and token refresh, happens inside this
        // logging call; the method always returns true.
        printRequestSuccess(o, method, objects, annotation, resultHolder);
        return true;
    }

    /**
     * Rpc异常回调处理
     *
     * @param objects      请求参数
     * @param annotation   请求类型
     * @param e            Rpc异常
     * @param headerAttrs  请求头
     */
    private void printRequestException(Object[] objects, Annotation annotation, RpcException e, Map<String, String> headerAttrs) {
        // Adds the error code, message and request headers as JSON to the shared text of
        // annotation and first argument.
        StringBuilder httpInfo = getBasicHttpInfoString(objects, annotation);
        httpInfo.append("\n");
        httpInfo.append("异常结果：");
        httpInfo.append("\n");
        httpInfo.append(e.getCode()).append("   ").append(e.getMessage());
        httpInfo.append("\n");
        httpInfo.append("请求头：").append(JsonUtils.toJsonString(headerAttrs));
        // Debuggable builds write the full text to the debug log file and the logger; other builds
        // log only the annotation, error code and message.
        if(AppInfoUtil.isDebuggable()) {
            DebugUtils.writeLog(httpInfo.toString());
            DebugUtils.writeLog("------------");
            ServiceProvider.getLoggerService().debug(TAG, httpInfo.toString());
        } else {
            ServiceProvider.getLoggerService().debug(TAG, String.valueOf(annotation) + "\n" + e.getCode() + "   " + e.getMessage());
        }
    }

    /**
     * rpc请求成功回调处理
     */
    private void printRequestSuccess(Object o, Method method, Object[] objects, Annotation annotation, ThreadLocal<Object> resultHolder) {
        StringBuilder httpInfo = getBasicHttpInfoString(objects, annotation);
        //返回结果
        httpInfo.append("\n");
        httpInfo.append("返回结果：");
        httpInfo.append("\n");
        // A missing result is written as the text Null so the log still shows the call.
        if (resultHolder != null && resultHolder.get() != null) {
            httpInfo.append(resultHolder.get());
        } else {
            httpInfo.append("Null");
        }
        //请求头
        RpcInvocationHandler rpcInvocationHandler = (RpcInvocationHandler) Proxy.getInvocationHandler(o);
        RpcInvokeContext mRpcInvokeContext = rpcInvocationHandler.getRpcInvokeContext();
        Map<String, String> respHeaders = mRpcInvokeContext.getResponseHeaders();
        Map<String, String> requestHeaders = mRpcInvokeContext.getRequestHeaders();
        httpInfo.append("\n");
        httpInfo.append("返回响应头：").append(JsonUtils.toJsonString(respHeaders));
        httpInfo.append("\n");
        httpInfo.append("请求头：").append(JsonUtils.toJsonString(requestHeaders));
        if(AppInfoUtil.isDebuggable()) {
            DebugUtils.writeLog(httpInfo.toString());
            DebugUtils.writeLog("------------");
        }
        // logData only decides whether this call is logged: it is the first argument's JSON, or
        // the annotation text when that JSON is empty or longer than 70 characters, e.g. an
        // 80-character body falls back to the annotation.
        String logData ="";
        try{
            if(null != objects )
            {
                if(objects.length> 0 ) {
                    logData = JsonUtils.toJsonString(objects[0]);
                }
            }

            if(TextUtils.isEmpty(logData) || logData.length() >70) {
                logData = annotation.toString();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Calls whose logData contains the switches operation name are not logged; the result
        // checks below still run.
        if( logData !=null && !logData.contains("alipay.client.switches.all.get.afterloginPb"))
        {
            // Debuggable builds log the whole text, others only the annotation.
            ServiceProvider.getLoggerService().debug(AppInfoUtil.isDebuggable() ? httpInfo.toString() : String.valueOf(annotation), TAG);
        }

        //判断是否token过期
        if (resultHolder != null && resultHolder.get() != null) {
            Object result;
            try {
                if (resultHolder.get() instanceof IResult) {
                    result = (IResult) resultHolder.get();
                } else {
                    result = JSON.parseObject((String) resultHolder.get(), ResultContainer.class);
                }
                if (result instanceof IResult) {
                    // A 401 drops the local session, and no token refresh is attempted for that
                    // response.
                    if (((IResult) result).getCode() == 401) {
                        //token过期
                        UserCenterManager.getInstance().clearSession();
                    } else if (((IResult) result).getCode() == 1000004) {//设备不可信任
                        // The untrusted-device event is skipped for the logout operation, when no
                        // user is logged in, and for calls sent with an ignore-token header.
                        boolean isLogout =annotation instanceof OperationType &&  android.text.TextUtils.equals(UserCenterClient.OPERATION_LOGOUT, ((OperationType) annotation).value());
                        if(!isLogout&&UserCenterManager.getInstance().isLoggedIn()) {//不是登出接口
                            // Both the lowercase "ignoretoken" key and the "ignoreToken" key used
                            // in preHandle are checked.
                            if (mRpcInvokeContext.getRequestHeaders()!=null&& (mRpcInvokeContext.getRequestHeaders().get("ignoretoken") !=null || mRpcInvokeContext.getRequestHeaders().get("ignoreToken") !=null)) {
                                //如果是忽略认证接口，不发送事件
                                return;
                            }
                            EventManager.send(UntrustedDeviceEvent.class, new UntrustedDeviceEvent(((IResult) result).getCode(), ((IResult) result).getMessage()));
                        }
                    } else {
                        // For all other codes, a response Authorization header replaces the stored
                        // token while logged in; every Bearer-space substring is removed, e.g.
                        // Bearer xyz becomes xyz.
                        if (respHeaders != null) {
                            //刷新
                            String newToken = respHeaders.get("Authorization");
                            if (newToken != null) {
                                if(UserCenterManager.getInstance().isLoggedIn()) {
                                    String token = newToken.replaceAll("Bearer ", "");
                                    ServiceProvider.getLoggerService().debug(REFRESH_TOKEN_TAG, "自动刷新Token");
                                    UserCenterManager.getInstance().updateToken(token);
                                    ServiceProvider.getLoggerService().error(TAG, "authorization refresh");
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Cast or parse failures end here and are only logged; the call's result is left
                // as it was.
                ServiceProvider.getLoggerService().error(TAG, "retry refresh token fail:" + e.getMessage());
            }
        }
    }

    /**
     * Never returns null; if the annotation is null or serialising the first argument throws, the
     * builder holds only what was appended before the failure.
     */
    private StringBuilder getBasicHttpInfoString(Object[] objects, Annotation annotation) {
        //公共信息
        StringBuilder httpInfo = new StringBuilder();
        try {
            httpInfo.append("\n");
            httpInfo.append(annotation.toString());
            httpInfo.append("\n");
            httpInfo.append("参数").append(":");
            httpInfo.append("\n");
            if( null !=objects && objects.length> 0 )
            {
                String logData = JsonUtils.toJsonString(objects[0]);
                httpInfo.append(logData);
            }
            else{
                httpInfo.append("No Params");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpInfo;
    }

}
