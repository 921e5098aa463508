/*
 * Adapts OPPO push to IExternalPushProxy as a singleton holding the first context it was given.
 * Registration goes through the PushManager2 singleton with an app key and secret taken from
 * RegisterInfo or, failing that, from the com.oppo.push meta-data entries. After registering, any
 * channels described by the OppoRegisterInfo stored under key 2 are created as notification
 * channels. Incoming intents become NotifierInfo objects carrying the "k" extra as key and the
 * "bData" extra as data.
 */
package com.mpaas.push.external.oppo;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.pushsdk.RegisterInfo;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.util.PushUtil;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IExternalPushProxy;

/**
 * OPPO推送代理类，负责OPPO推送的注册、通道创建与消息解析
 */
public final class OppoPushProxy implements IExternalPushProxy {

    /**
     * 单例对象
     */
    @SuppressLint({"StaticFieldLeak"})
    private static OppoPushProxy instance;

    /**
     * 上下文句柄
     */
    private Context context;

    /**
     * 私有的构造函数
     * @param context 上下文句柄
     */
    private OppoPushProxy(Context context) {
        this.context = context;
    }

    /**
     * 获取单例对象
     * @param context 上下文句柄
     * @return OppoPushProxy 单例对象
     */
    public static OppoPushProxy getInstance(Context context) {
        // Only the first call's context is kept; contexts passed later are ignored.
        if(instance == null) {
            instance = new OppoPushProxy(context);
        }
        return instance;
    }

    @Override
    public final void init() {
        // 从 meta-data 配置中读取 Oppo 的 appKey 与 appSecret
        String appKey = PushUtil.getMetaData(context, "com.oppo.push.app_key");
        String appSecret = PushUtil.getMetaData(context, "com.oppo.push.app_secret");
        // PushManager2 lets only one registration through per process, so if init(RegisterInfo)
        // already registered, this call is ignored.
        PushManager2.getInstance(context).register(appKey, appSecret);
    }

    @Override
    public final NotifierInfo processMessage(Intent intent) {
        if( intent == null) {
            LogUtil.d("mOPPO:PushProxy", "intent null. Stop here.");
            return null;
        }

        // OPPO推送的消息，会在intent里面以 "bData" 以及 "k"的形式传递message以及key
        String message = intent.getStringExtra("bData");
        String key = intent.getStringExtra("k");

        // bData 或 k 只要有一个为空，就返回
        if(TextUtils.isEmpty(message) || TextUtils.isEmpty(key)) {
            LogUtil.d("mOPPO:PushProxy", "message does not have bData or k key. Stop here.");
            return null;
        }

        LogUtil.d("mOPPO:PushProxy", "parsed message " + key);

        // bData is not parsed here; the raw string becomes the message data as it is.
        NotifierInfo info = new NotifierInfo();
        info.setMsgKey(key);
        info.setMsgData(message);

        return info;
    }

    /**
     * 创建OPPO通道（Nitification channel）
     * @param abRegisterInfo 注册信息
     */
    private void createChannels(OppoRegisterInfo abRegisterInfo) {
        // Nothing is created unless the info is present and asks for channels; below API 26 the
        // request is skipped because NotificationChannel does not exist there.
        if(abRegisterInfo != null && abRegisterInfo.isNeedCreateOppoChannel()) {
            // Android 8.0（API 26）及以上才需要创建通道
            if(Build.VERSION.SDK_INT >= 26) {
                if(abRegisterInfo.getChannels() == null) {
                    return;
                }
                // 打印通道size便于排查问题
                LogUtil.d("mOPPO:PushProxy", "channels size:" + abRegisterInfo.getChannels().size());
                // 设置默认通道及对应的消息
                String channelId = "mpaas_oppo_channel";
                String channelName = "oppo渠道";
                String channelDescription = "mpaas_oppo渠道";
                // 遍历存储的通道列表，获取id/name/描述，种种子信息
                for(OppoRegisterChannel channel : abRegisterInfo.getChannels()) {
                    // 如果约定Channel 里有值，就用约定的id name 这几个值
                    if(!TextUtils.isEmpty(channel.getChannelId())) {
                        channelId = channel.getChannelId();
                    }
                    if(!TextUtils.isEmpty(channel.getChannelName())) {
                        channelName = channel.getChannelName();
                    }
                    if(!TextUtils.isEmpty(channel.getChannelDes())) {
                        channelDescription = channel.getChannelDes();
                    }
                    // 使用id/描述/名称等色别的信息创建通知通道，并修改其描述，注册通道
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

                    notificationChannel.setDescription(channelDescription);
                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(NotificationManager.class);
                    // When no NotificationManager is returned, this channel is skipped without any
                    // log.
                    if(notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }
            }
        }
    }

    @Override
    public final void init(RegisterInfo registerInfo) {
        if(registerInfo == null) {
            init();
            return;
        }

        // 如果注册信息里的 OPPO 推送信息存在 则取出，然后用注册后的通道
        OppoRegisterInfo oppoRegisterInfo = null;
        if(registerInfo.getPushRegisterInfos() != null) {
            // The key 2 matches OppoRegisterInfo.getType(); the cast expects an OppoRegisterInfo
            // there, and a null entry leaves no channels to create.
            oppoRegisterInfo = (OppoRegisterInfo)registerInfo.getPushRegisterInfos().get(2);
        }
        String appKey = registerInfo.getOppo_appKey();
        String appSecret = registerInfo.getOppo_app_secret();
        // Both values must be present in registerInfo; if either is null, both are replaced by the
        // meta-data values.
        if(registerInfo.getOppo_appKey() == null || registerInfo.getOppo_app_secret() == null) {
            appKey = PushUtil.getMetaData(context, "com.oppo.push.app_key");
            appSecret = PushUtil.getMetaData(context, "com.oppo.push.app_secret");
        }
        // 向 OPPO 平台注册
        PushManager2.getInstance(context).register(appKey, appSecret);
        // 按需创建 OPPO 通知通道
        createChannels(oppoRegisterInfo);
    }

    @Override
    public final PushOsType getType() {
        return PushOsType.OPPO;
    }
}
