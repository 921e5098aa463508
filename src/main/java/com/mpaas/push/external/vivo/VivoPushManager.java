/*
 * Manages vivo PushClient setup and token retrieval as a singleton bound to the application
 * context. initPush works only on supported devices. It first picks between the newer config-based
 * initialize and the older no-argument one, then turns push on. When turnOnPush reports state 0,
 * it fetches the register id in the style matching the chosen initialization and reports it as the
 * VIVO token.
 */
package com.mpaas.push.external.vivo;

import android.content.Context;

import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.UtilForProxy;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class VivoPushManager {
    private static VivoPushManager sInstance;
    /***应用上下文*/
    private Context mContext;
    private PushClient mVivoPushClient;
    private static final String TAG = "mVIVO:PushManager";

    private VivoPushManager(Context context) {
        // Storing the application context means the singleton does not hold an Activity or other
        // short-lived context.
        mContext = context.getApplicationContext();
        mVivoPushClient = PushClient.getInstance(mContext);
    }

    public static VivoPushManager getInstance(Context context) {
        LogUtil.d(TAG, "vivo push get instance");
        if (null == sInstance) {
            sInstance = new VivoPushManager(context);
        }
        return sInstance;
    }

    public void initPush() {
        LogUtil.d(TAG, "vivo push init out side");
        /**
         * 初始化，用于获取regid相关数据
         */
        if (mVivoPushClient.isSupport()) {
            // Initialization errors below are caught and logged, and turnOnPush is still attempted
            // afterwards.
            LogUtil.d(TAG, "vivo push init.");
            boolean isNewInitialize = false;
            try {
                /** query initialize method through reflection */
                Method initializeMethod = mVivoPushClient.getClass().getDeclaredMethod("initialize");
                if (!initializeMethod.isAccessible()) {
                    initializeMethod.setAccessible(true);
                }
                // A private no-argument initialize is taken as the sign of the newer API, which
                // exposes initialize(PushConfig) instead. A non-private one is invoked directly by
                // reflection.
                isNewInitialize = Modifier.isPrivate(initializeMethod.getModifiers());
                if (isNewInitialize) {
                    // The newer initialization needs a config, and this one marks the privacy
                    // statement as agreed.
                    PushConfig pushConfig = new PushConfig.Builder()
                            .agreePrivacyStatement(true)
                            .build();
                    LogUtil.d(TAG, "new initialize method.");
                    mVivoPushClient.initialize(pushConfig);
                } else {
                    LogUtil.d(TAG, "old initialize method.");
                    initializeMethod.invoke(mVivoPushClient);
                }

                LogUtil.d(TAG, "vivo push checkManifest.");
                // checkManifest is reached only when initialization did not throw.
                mVivoPushClient.checkManifest();
            } catch (VivoPushException | NoSuchMethodException e) {
                LogUtil.e(TAG, e);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            LogUtil.d(TAG, "vivo push start to turn on.");
            // A final copy is needed for use inside the listener. It stays false if the reflective
            // lookup failed, which leads to the older register-id path.
            boolean finalIsNewInitialize = isNewInitialize;
            mVivoPushClient.turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // State 0 is the only case that fetches a token; any other state is logged.
                    if (state == 0) {
                        // 获取token
                        if (finalIsNewInitialize) {
                            IPushQueryActionListener clientQueryCallback = new IPushQueryActionListener() {
                                @Override
                                public void onSuccess(String SuccessInfo) {
                                    UtilForProxy.notifyTokenSuccess(mContext, SuccessInfo, PushProxy.get(mContext).getType());
                                }

                                @Override
                                public void onFail(Integer integer) {
                                    LogUtil.d(TAG, "fail to get regid, errerCode = " + integer);
                                }
                            };
                            // On the newer API the register id arrives asynchronously through the
                            // listener, and onSuccess reports it as the token.
                            mVivoPushClient.getRegId(clientQueryCallback);
                        } else {
                            try {
                                // On the older API getRegId takes no arguments and returns the id
                                // directly. Reflection failures are printed and no token is
                                // reported.
                                Method getRegIdMethod = mVivoPushClient.getClass().getDeclaredMethod("getRegId");
                                String regId = (String) getRegIdMethod.invoke(mVivoPushClient);
                                UtilForProxy.notifyTokenSuccess(mContext, regId, PushProxy.get(mContext).getType());
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        LogUtil.d(TAG, "fail to turn on vivo push state = " + state);
                    }
                }
            });
        } else {
            LogUtil.d(TAG, "vivo push is not supported on this device.");
        }
    }

    public boolean isSupported() {
        try {
            // Any throwable from the SDK check yields false.
            return mVivoPushClient.isSupport();
        } catch (Throwable throwable) {
            return false;
        }
    }
}
