// Stand-in for the mPaaS framework's base activity: an AppCompatActivity that tells the framework on each resume
// (broadcast "com.alipay.mobile.framework.ACTIVITY_RESUME" inside the app, which triggers the config reload receiver).
package com.alipay.mobile.framework.app.ui;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class BaseAppCompatActivity extends AppCompatActivity {
    public static final String ACTION_ACTIVITY_RESUME = "com.alipay.mobile.framework.ACTIVITY_RESUME";

    @Override
    protected void onResume() {
        super.onResume();
        sendBroadcast(new Intent(ACTION_ACTIVITY_RESUME).setPackage(getPackageName()));
    }
}
