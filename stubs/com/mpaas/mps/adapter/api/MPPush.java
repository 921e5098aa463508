// Stand-in for the mPaaS push adapter (MPS) with no push server: the device token, the channel tokens, the user binding
// and the badge activity are kept locally in SharedPreferences ("mpaas_push"); init hands the token to the app's push service.
package com.mpaas.mps.adapter.api;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alipay.pushsdk.rpc.net.ResultBean;
import com.mpaas.thirdparty.squareup.wire.Message;

import java.util.UUID;

public class MPPush {
    private static Application application;

    public static class Result extends Message {
        public final boolean success;
        public final String code;

        Result(boolean success, String code) {
            this.success = success;
            this.code = code;
        }

        @Override
        public String toString() {
            return "Result{success=" + success + ", code=" + code + "}";
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("mpaas_push", Context.MODE_PRIVATE);
    }

    public static void setup(Application app) {
        application = app;
    }

    /** Makes (once) and keeps this device's push token, and delivers it to the app's push service. */
    public static void init(Context context) {
        String token = getToken(context);
        String pkg = context.getPackageName();
        context.startService(new Intent(pkg + ".push.action.MESSAGE_RECEIVED").setPackage(pkg)
                .putExtra("type", "token").putExtra("token", token));
    }

    public static synchronized String getToken(Context context) {
        SharedPreferences sp = prefs(context);
        String token = sp.getString("token", null);
        if (token == null) {
            // The token is made here as a random UUID kept only on the device, while mPaaS Push
            // gets its device token from its push server.
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).commit();
        }
        return token;
    }

    public static void setBadgeActivityClassName(Context context, String className) {
        prefs(context).edit().putString("badge_activity", className).apply();
    }

    /** Keeps the vendor channel token that belongs to the push token. */
    public static ResultBean report(Context context, String token, int osType, String channelToken) {
        boolean ok = prefs(context).edit().putString("channel_token_" + osType, channelToken)
                .putString("channel_for", token).commit();
        return new ResultBean(ok, ok ? "0" : "STORE_FAILED", null);
    }

    public static Message bind(Context context, String userId, String token) {
        // The binding is only stored on the device here, while mPaaS Push binds the user to the
        // token on its push server.
        boolean ok = prefs(context).edit().putString("bind_user", userId).putString("bind_token", token).commit();
        return new Result(ok, ok ? "0" : "STORE_FAILED");
    }

    public static Message unbind(Context context, String userId, String token) {
        SharedPreferences sp = prefs(context);
        if (!userId.equals(sp.getString("bind_user", null)) || !token.equals(sp.getString("bind_token", null))) {
            return new Result(false, "NOT_BOUND");
        }
        boolean ok = sp.edit().remove("bind_user").remove("bind_token").commit();
        return new Result(ok, ok ? "0" : "STORE_FAILED");
    }
}
