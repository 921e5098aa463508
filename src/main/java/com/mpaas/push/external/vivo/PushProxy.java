/*
 * Connects vivo push to the push core as an IExternalPushProxy. init starts registration through
 * VivoPushManager. processMessage turns an incoming Intent into a NotifierInfo, and getType tags
 * tokens as VIVO.
 */
package com.mpaas.push.external.vivo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.pushsdk.RegisterInfo;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IExternalPushProxy;

public class PushProxy implements IExternalPushProxy {
    public static final String VIVO_PUSH_MSG_KEY = "vivo_push_msg_key";
    public static final String VIVO_PUSH_MSG_KEY_NEW = "customize";

    @SuppressLint("StaticFieldLeak")
    private static PushProxy sProxy;
    private Context mContext;

    private static final String TAG = "mVIVO:PushProxy";

    private PushProxy(Context context) {
        mContext = context;
    }

    /**
     * Lazy singleton: the Context from the first call is kept, and later calls return that same
     * instance regardless of their argument.
     */
    public static PushProxy get(Context context) {
        if (sProxy == null) {
            sProxy = new PushProxy(context);
        }
        return sProxy;
    }

    @Override
    public void init() {
        VivoPushManager.getInstance(mContext).initPush();
    }

    @Override
    public NotifierInfo processMessage(Intent intent) {
        // A null intent yields null, so the caller gets no notification.
        if (null == intent) {
            LogUtil.d(TAG, "vivo intent null. Stop here.");
            return null;
        }
        String content = intent.getStringExtra(VIVO_PUSH_MSG_KEY);
        if (TextUtils.isEmpty(content)) {
            LogUtil.d(TAG, "vivo message does not have " + VIVO_PUSH_MSG_KEY + " key. Stop here.");
            // The payload is read from the first key, and the second key is only tried when the
            // first is missing or empty. If both are empty, the result is null.
            content = intent.getStringExtra(VIVO_PUSH_MSG_KEY_NEW);
            if (TextUtils.isEmpty(content)) {
                LogUtil.d(TAG, "vivo message does not have " + VIVO_PUSH_MSG_KEY_NEW + " key. Stop here.");
                return null;
            }
        }

        LogUtil.d(TAG, "receive message from vivo server " + content);
        return NotifierInfo.create(content);
    }

    @Override
    public void init(RegisterInfo registerInfo) {
        // RegisterInfo is not used; this overload behaves exactly like init().
        init();
    }

    @Override
    public PushOsType getType() {
        return PushOsType.VIVO;
    }
}
