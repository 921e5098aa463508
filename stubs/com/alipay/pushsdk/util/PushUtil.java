// Stand-in for the mPaaS push SDK's helper that opens a clicked message: its link as a VIEW intent (the app's own links
// reach its link filter), or the app's start screen when the message has no link.
package com.alipay.pushsdk.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.util.log.LogUtil;

public class PushUtil {

    public static void openUrl(Context context, MPPushMsg msg) {
        String url = msg.getUrl();
        Intent intent = TextUtils.isEmpty(url)
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.w("PushUtil", "no activity opens " + url);
        }
    }
}
