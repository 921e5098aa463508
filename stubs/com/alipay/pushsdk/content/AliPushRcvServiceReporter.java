// Stand-in for the mPaaS push SDK's reporter of opened and ignored messages. There is no push server here: each report
// goes to the log.
package com.alipay.pushsdk.content;

import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.util.log.LogUtil;

public class AliPushRcvServiceReporter {
    private static final String TAG = "mPush.Reporter";

    public static void reportPushOpen(MPPushMsg msg) {
        LogUtil.d(TAG, "open " + msg.getId());
    }

    public static void reportPushIgnored(MPPushMsg msg) {
        LogUtil.d(TAG, "ignored " + msg.getId());
    }
}
