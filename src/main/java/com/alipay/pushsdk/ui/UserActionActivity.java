/*
 * Target of the notification's click and delete PendingIntents. It reads the message extra, then
 * for the click action reports an open and opens the message URL, and for the delete action
 * reports an ignore. It finishes in every case.
 */
package com.alipay.pushsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.pushsdk.content.AliPushRcvServiceReporter;
import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.util.PushUtil;
import com.alipay.pushsdk.util.log.LogUtil;

public class UserActionActivity  extends Activity {
    private static final String TAG = "mPush.UserActionActivity";


    @Override
    protected void onCreate(Bundle contextData) {
        super.onCreate(contextData);
        LogUtil.d(TAG,"UserActionActivity has been created");

        Intent intent = getIntent();
        String action = intent.getAction();
        MPPushMsg msg ;
        // A missing extra, or one of another type, fails instanceof, so the activity finishes
        // before any report.
        if(intent.getParcelableExtra("mp_push_msg") instanceof MPPushMsg){
            msg = intent.getParcelableExtra("mp_push_msg");
        }else{
            LogUtil.e(TAG,"msg value is not instanceof MPPushMsg");
            msg = null;
            this.finish();
            return;
        }

        LogUtil.d(TAG,"msg in onCreate=" + msg.toString());

        if ("mpaas.push.action.MESSAGE_CLICKED".equals(action)) {
            AliPushRcvServiceReporter.reportPushOpen(msg);
            PushUtil.openUrl(getApplicationContext(), msg);
        }

        // The two checks are independent; any other action falls through to finish without
        // reporting.
        if ("mpaas.push.action.MESSAGE_IGNORED".equals(action)) {
            AliPushRcvServiceReporter.reportPushIgnored(msg);
        }

        finish();
    }
}
