/*
 * Adapts the OPPO SDK's registration callback interface to the push core by building either a
 * plain implementation of ICallBackResultService or a java.lang.reflect.Proxy that dispatches on
 * method names. Both variants handle onRegister the same way. The response code is compared
 * against ErrorCode.SUCCESS, read by reflection, and falls back to 0 when that field cannot be
 * read. Success reports the register id as the token through UtilForProxy, and failure asks
 * PushManager2 to schedule a retry. The other callbacks only log or do nothing.
 */
package com.mpaas.push.external.oppo.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.UtilForProxy;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.mode.ErrorCode;
import com.mpaas.push.external.oppo.OppoPushProxy;
import com.mpaas.push.external.oppo.PushManager2;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * A adapter for ICallBackResultService
 */
public final class CallBackResultServiceAdapter {

    /**
     * Queries the push and notification status, then reports the token.
     */
    private static void reportToken(String token, Context context) {
        // Both status requests are sent before the token is passed on. The answers are handled by
        // onGetNotificationStatus and onGetPushStatus in the callbacks built here, and those
        // callbacks only log them.
        HeytapPushManager.getNotificationStatus();
        HeytapPushManager.getPushStatus();
        UtilForProxy.notifyTokenSuccess(context, token, OppoPushProxy.getInstance(context).getType());
    }

    /**
     * The caller decides which variant to build. The proxy variant never touches the parameter
     * lists of the interface methods, so it does not rely on onRegister having four parameters.
     */
    public final ICallBackResultService createService(boolean createViaProxy, final Context mContext) {
        if (createViaProxy) {
            return createProxyCallback(mContext);
        } else {
            return createDirectCallback(mContext);
        }
    }

    /**
     * This variant needs onRegister to take four parameters (code, id, package, mini package),
     * matching the signature used by the anonymous class below.
     */
    private ICallBackResultService createDirectCallback(final Context mContext) {
        return new ICallBackResultService() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void onRegister(int responseCode, String registerId, String packageName, String miniPackageName) {
                LogUtil.d("mOPPO:CallBackResultServiceAdapter", "OPPO onRegister responseCode = " + responseCode);
                LogUtil.d("mOPPO:CallBackResultServiceAdapter", "OPPO onRegister registerID = " + registerId);
                LogUtil.d("mOPPO:CallBackResultServiceAdapter", "OPPO onRegister packageName = " + packageName);
                LogUtil.d("mOPPO:CallBackResultServiceAdapter", "OPPO onRegister miniPackageName = " + miniPackageName);
                try {
                    // The success constant is looked up by reflection rather than referenced
                    // directly, so a missing field is caught here instead of failing when the
                    // class is linked.
                    Field field = ErrorCode.class.getDeclaredField("SUCCESS");
                    field.setAccessible(true);
                    // SUCCESS is static, so the argument passed to get is ignored and the value is
                    // unboxed to an int.
                    int successCode = (int) field.get(ErrorCode.class);
                    if (responseCode == successCode) {
                        reportToken(registerId, mContext);
                        LogUtil.d("mOPPO:CallBackResultServiceAdapter", "OPPO onRegister suc in 3.0.0+ = " + registerId);
                        return;
                    } else {
                        // Any code other than the success value gives no token; registration is
                        // left to PushManager2's retry.
                        PushManager2.getInstance(mContext).scheduleRetry();
                        return;
                    }
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    // When ErrorCode has no readable SUCCESS field, 0 is treated as success. For
                    // example, code 0 reports the token and code 12 schedules a retry.
                    e.printStackTrace();
                    /** 兼容2.0.0版本无错误码 */
                    if (responseCode == 0) {
                        reportToken(registerId, mContext);
                        LogUtil.d("mOPPO:CallBackResultServiceAdapter", "OPPO onRegister suc in 2.0.0+ = " + registerId);
                    } else {
                        PushManager2.getInstance(mContext).scheduleRetry();
                    }
                }
            }

            public void onUnRegister(int responseCode, String packageName, String miniPackageName) {

            }

            // Errors are only logged and trigger no retry; only a failed onRegister schedules one.
            public void onError(int errorCode, String message, String packageName, String miniPackageName) {
                LogUtil.w("mOPPO:CallBackResultServiceAdapter", "OPPO onRegister failed in 3.0.0+ status" + errorCode + " message: " + message);
            }

            @Override
            public void onSetPushTime(int responseCode, String miniPackageName) {

            }

            @Override
            public void onGetPushStatus(int response, int status) {
                LogUtil.d("mOPPO:CallBackResultServiceAdapter", "response " + response + " status " + status);
            }

            @Override
            public void onGetNotificationStatus(int response, int status) {
                // Status 0 logs enabled and 1 logs disabled; any other value logs nothing.
                if (status == 0) {
                    LogUtil.d("mOPPO:CallBackResultServiceAdapter", "Notification is enabled.");
                } else if (status == 1) {
                    LogUtil.d("mOPPO:CallBackResultServiceAdapter", "Notification is disabled");
                }
            }
        };
    }

    /**
     * The handler switches on the method name alone. Overloads are therefore treated alike, and
     * only the argument positions read below matter.
     */
    private ICallBackResultService createProxyCallback(final Context mContext) {
        return (ICallBackResultService) Proxy.newProxyInstance(
                ICallBackResultService.class.getClassLoader(),
                new Class[]{ICallBackResultService.class},
                new InvocationHandler() {
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    @Override
                    public Object invoke(Object target, Method method, Object[] args) {
                        method.setAccessible(true);
                        switch (method.getName()) {
                            case "onRegister":
                                // Only the first two arguments, the response code and the register
                                // id, are read, so this works with any onRegister whose parameter
                                // list starts with those two.
                                int responseCode = (int) args[0];
                                String registerId = (String) args[1];
                                LogUtil.d("mOPPO:CallBackResultServiceAdapter", "OPPO onRegister responseCode = " + responseCode);
                                LogUtil.d("mOPPO:CallBackResultServiceAdapter", "OPPO onRegister registerID = " + registerId);
                                try {
                                    Field field = ErrorCode.class.getDeclaredField("SUCCESS");
                                    field.setAccessible(true);
                                    int successCode = (int) field.get(ErrorCode.class);
                                    // The success check mirrors the direct variant: a mismatch
                                    // schedules a retry, and the break skips the catch block.
                                    if (responseCode != successCode) {
                                        PushManager2.getInstance(mContext).scheduleRetry();
                                        break;
                                    }
                                    reportToken(registerId, mContext);
                                    LogUtil.d("mOPPO:CallBackResultServiceAdapter", "OPPO onRegister suc in 3.0.0+ = " + registerId);
                                    break;
                                } catch (NoSuchFieldException | IllegalAccessException e) {
                                    e.printStackTrace();
                                    /** 兼容2.0.0版本无错误码 */
                                    if (responseCode == 0) {
                                        reportToken(registerId, mContext);
                                        LogUtil.d("mOPPO:CallBackResultServiceAdapter", "OPPO onRegister suc in 2.0.0+ = " + registerId);
                                    } else {
                                        PushManager2.getInstance(mContext).scheduleRetry();
                                    }
                                }
                                break;
                            case "onUnRegister":
                                break;
                            case "onError":
                                int errorCode = (int) args[0];
                                String message = (String) args[1];
                                LogUtil.w("mOPPO:CallBackResultServiceAdapter", "OPPO onRegister failed in 3.0.0+ status" + errorCode + " message: " + message);
                                break;
                            case "onSetPushTime":
                                break;
                            case "onGetPushStatus":
                                int response = (int) args[0];
                                int status = (int) args[1];
                                LogUtil.d("mOPPO:CallBackResultServiceAdapter", "response " + response + " status " + status);
                                break;
                            case "onGetNotificationStatus":
                                // Only the second argument, the status, is used. It is 0 for
                                // enabled and 1 for disabled, and any other value is ignored.
                                int statusOfGetNotification = (int) args[1];
                                if (statusOfGetNotification == 0) {
                                    LogUtil.d("mOPPO:CallBackResultServiceAdapter", "Notification is enabled.");
                                } else if (statusOfGetNotification == 1) {
                                    LogUtil.d("mOPPO:CallBackResultServiceAdapter", "Notification is disabled");
                                }
                                break;
                            // A method name not listed above throws instead of being ignored
                            // silently.
                            default:
                                throw new UnsupportedOperationException("Method " + method.getName() + " is not supported");
                        }
                        // Every handled callback returns null, which the proxy turns into the void
                        // result.
                        return null;
                    }
                }
        );
    }
}
