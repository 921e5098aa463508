/*
 * Starts Alipay sign-in support in the background: one pooled task starts the inside operation
 * service as a third-party app, then initializes the member SDK, and only after that SDK reports
 * success are the trust-login and UCC token providers registered. Both providers answer by
 * blocking a non-main thread on a CountDownLatch until an asynchronous request completes, passing
 * results back in a Bundle.
 */
package com.alipay.mypass.biz.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.callback.MemberCallback;
import com.ali.user.open.ucc.UccCallback;
import com.ali.user.open.ucc.UccDataProvider;
import com.ali.user.open.ucc.UccService;
import com.alipay.android.phone.inside.api.alipaytokentrustlogin.AlipayTokenTrustLoginProvideManager;
import com.alipay.android.phone.inside.api.alipaytokentrustlogin.IAlipayTrustLoginProvider;
import com.alipay.android.phone.inside.api.model.alipaytrusttoken.AlipayTrustTokenModel;
import com.alipay.android.phone.inside.api.model.insideinit.InsideInitModel;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.alipaytrusttoken.AlipayTrustTokenCode;
import com.alipay.android.phone.inside.service.InsideOperationService;
import com.alipay.mypass.biz.executor.TaskExecutor;
import com.alipay.mypass.init.Initializer;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlipayLoginInitializer implements Initializer {

    /**
     * Set by init before any task is queued; the token request in fetchAlipayTrustToken reads it
     * later from a pooled thread.
     */
    private Context context;

    @Override
    public final void init(Context context) {
        this.context = context;

        // init returns at once; on one pooled thread the inside service starts first and the
        // member SDK is initialized after it, in that order.
        TaskExecutor.getInstance().execute(new Runnable() {
            public final void run() {
                initInsideOperation(context);
                initMemberSdk(context);
            }
        });
    }

    private static void initInsideOperation(Context context) {
        try {
            InsideInitModel model = new InsideInitModel();
            model.setThirdPartyApp(true);
            InsideOperationService.getInstance()
                    .startAction(context, model);
        } catch (Throwable throwable) {
        }
    }

    private void initMemberSdk(Context context) {
        try {
            // Providers are registered only from onSuccess; onFailure ignores its code and
            // message, so a failed init leaves no provider registered.
            AliMemberSDK.init(context, new InitResultCallback() {

                public final void onSuccess() {
                    initServices();
                }

                public final void onFailure(int code, String message) {
                }
            });
        } catch (Throwable throwable) {
        }
    }

    private void initServices() {
        // The trust-login provider is set before the UCC data provider.
        registerTrustLoginProvider();
        setUccProvider();
    }

    private void setUccProvider() {
        try {
            UccService uccService = AliMemberSDK.getService(UccService.class);
            uccService.setUccDataProvider("alipay", new UccDataProvider() {
                @Override
                public void getUserToken(String account, MemberCallback<String> callback) {
                    // The token fetch blocks and refuses the main thread, so it runs on a pooled
                    // thread and getUserToken returns before the callback fires.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            Bundle bundle = fetchAlipayTrustToken();

                            // A missing or empty token, as when the result code was not SUCCESS or
                            // parsing threw, reports failure code 800003 instead.
                            if (bundle == null || TextUtils.isEmpty(bundle.getString("alipayTrustToken"))) {
                                callback.onFailure(800003, "获取token失败");
                            } else {
                                callback.onSuccess(bundle.getString("alipayTrustToken"));
                            }
                        }
                    });
                }
            });
        } catch (Throwable throwable) {
        }
    }

    // Blocks the calling (non-main) thread until the trust token request has finished.
    private Bundle fetchAlipayTrustToken() {

        // The method waits on a latch, so running it on the main thread would stall the UI; it
        // throws instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException("getToken can not exec in main thread");
        }

        final CountDownLatch lock = new CountDownLatch(1);
        final Bundle bundle = new Bundle();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                try {

                    AlipayTrustTokenModel alipayTrustTokenModel = new AlipayTrustTokenModel();
                    alipayTrustTokenModel.setSite("taobao");
                    OperationResult operationResult = InsideOperationService.getInstance().startAction(context, alipayTrustTokenModel);
                    // Example: a SUCCESS result whose text is {"alipayTrustToken":"abc"} yields
                    // resultStatus true and token abc; a missing key makes getString throw, which
                    // the catch swallows, leaving the bundle without either entry.
                    if (operationResult != null && operationResult.getCode() == AlipayTrustTokenCode.SUCCESS) {
                        String traceInfo = operationResult.getResult();
                        if (!TextUtils.isEmpty(traceInfo)) {
                            JSONObject jsonObject = new JSONObject(traceInfo);
                            String alipayTrustToken = jsonObject.getString("alipayTrustToken");
                            bundle.putBoolean("resultStatus", true);
                            bundle.putString("alipayTrustToken", alipayTrustToken);
                        } else {
                            bundle.putBoolean("resultStatus", false);
                        }
                    } else {
                        bundle.putBoolean("resultStatus", false);
                    }
                } catch (Throwable e) {
                }

                // Counted down outside the try so the waiting thread is released even when the
                // request or parsing throws.
                lock.countDown();
            }
        });

        // A notify that comes before this wait is kept by the latch.
        try {
            // countDown happens-before this await returns, so the worker's bundle writes are
            // visible here; on interruption the bundle is returned as it stands.
            lock.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return bundle;
    }

    /**
     * Runs a UCC trust login for "alipay" and waits for its callback; the bundle holds mAuthToken
     * only on success with parsable login data, otherwise it is empty.
     */
    private Bundle trustLogin2() {
        final Bundle bundle = new Bundle();
        final CountDownLatch lock = new CountDownLatch(1);

        // If the service lookup or trustLogin throws, the wait is skipped and the empty bundle is
        // returned.
        try {

            UccService uccService = AliMemberSDK.getService(UccService.class);
            uccService.trustLogin("alipay", null, new UccCallback() {
                @Override
                public void onSuccess(String userId, Map map) {
                    // A null map stores nothing; optString gives an empty token when "token" is
                    // absent, e.g. {"token":"t1"} stores t1 while {} stores an empty string.
                    if (map != null) {
                        String loginData = (String) map.get("loginData");
                        try {
                            JSONObject jsonObject = new JSONObject(loginData);
                            String authToken = jsonObject.optString("token");
                            bundle.putString("mAuthToken", authToken);
                        } catch (JSONException | RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                    lock.countDown();
                }

                @Override
                public void onFail(String userId, int code, String msg) {
                    // Failure still releases the latch, so the caller gets the empty bundle.
                    lock.countDown();
                }
            });

            // A callback that fires inside trustLogin is kept by the latch.
            try {
                lock.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } catch (Throwable throwable) {
        }

        return bundle;
    }

    private void registerTrustLoginProvider() {
        IAlipayTrustLoginProvider provider = new IAlipayTrustLoginProvider() {
            @Override
            public Bundle getAlipayTokenTrustLoginInfo() {
                return trustLogin2();
            }
        };
        AlipayTokenTrustLoginProvideManager.getInstance().setProvider(provider);
    }

}
