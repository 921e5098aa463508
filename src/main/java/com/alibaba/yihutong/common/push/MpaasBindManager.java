/*
 * Binds and unbinds a user id to the push ad token on the BackgroundExecutor, so callers never
 * wait on the MPPush call. Both paths return without doing anything when the id or the token is
 * empty. Both also swallow any exception from MPPush, so a failed bind shows only as a missing
 * success log line.
 */
package com.alibaba.yihutong.common.push;

import android.text.TextUtils;

import com.alibaba.yihutong.common.AppContextHolder;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.utils.BackgroundExecutor;
import com.mpaas.mps.adapter.api.MPPush;
import com.mpaas.thirdparty.squareup.wire.Message;

public class MpaasBindManager {
    private static final String TAG = "MpaasBindManager";

    /**
     * Captures mAdToken when this is called, not when the background task later runs.
     */
    public static void bind(String uid) {
        bind(uid, MyPushMsgService.mAdToken);
    }

    public static void bind(final String uid, final String adToken) {
        BackgroundExecutor bgExecutor = BackgroundExecutor.getInstance();
        bgExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ServiceProvider.getLoggerService().debug(TAG,"bindAdToken:euId:" + uid + "&&adToken =" + adToken + "&&thirdToken=" + MyPushMsgService.mThirdToken);
                String mAdToken = adToken;
                String euId = uid;
                if (TextUtils.isEmpty(mAdToken) || TextUtils.isEmpty(euId)) {
                    return;
                }
                try {
                    Message bindResult = MPPush.bind(AppContextHolder.getAppContext(), euId, mAdToken);
                    ServiceProvider.getLoggerService().debug(TAG,"bind success:" + bindResult.toString());
                } catch (Exception e) {
                    // binding failures are ignored
                }
            }
        });
    }

    /**
     * Unlike bind, the ad token is read inside the task, so a token that arrives after this call
     * but before the task runs is the one used.
     */
    public static void unBind(String uid) {
        BackgroundExecutor bgExecutor = BackgroundExecutor.getInstance();
        bgExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String mAdToken = MyPushMsgService.mAdToken;
                String euId = uid;
                if (TextUtils.isEmpty(mAdToken) || TextUtils.isEmpty(euId)) {
                    return;
                }
                try {
                    MPPush.unbind(AppContextHolder.getAppContext(), euId, mAdToken);
                } catch (Exception e) {
                    // unbinding failures are ignored
                }
            }
        });
    }
}
