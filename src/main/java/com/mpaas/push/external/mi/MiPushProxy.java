/*
 * Wraps the Xiaomi push client behind IExternalPushProxy as a process-wide singleton. Registration
 * takes the app id and key from RegisterInfo when both are given, and otherwise from the
 * xiaomi_appid and xiaomi_appkey meta-data. Incoming intents are turned into NotifierInfo by
 * XiaoMiMsgAdapter.parseIntent.
 */
package com.mpaas.push.external.mi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.alipay.pushsdk.RegisterInfo;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.util.PushUtil;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IExternalPushProxy;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 小米推送代理类
 */
public class MiPushProxy implements IExternalPushProxy{

  /**
   * 日志对应的tag
   */
  private static final String TAG      = "mMi:MiPushProxy";
  /**
   * 单例对象
   */
  @SuppressLint("StaticFieldLeak")
  private static MiPushProxy  sProxy   = null;
  /**
   * 上下文句柄
   */
  private Context             mContext = null;

  /**
   * 私有的构造函数
   * @param context 上下文句柄
   */
  private MiPushProxy(Context context){
    mContext = context;
  }

  /**
   * 获取实例
   *
   * @param context 上下文句柄
   * @return IExternalPushProxy 小米代理实例
   */
  public static MiPushProxy get(final Context context) {
    // Checked on every call, even after the singleton exists.
    if (context == null) {
      throw new IllegalArgumentException("context cannot be null.");
    }

    // 单例形式，创建对象实例
    if (sProxy == null) {
      // Only the context from the first call is stored; contexts passed later are ignored.
      sProxy = new MiPushProxy(context);
    }
    return sProxy;
  }

  /**
   * 调用小米推送sdk，初始化推送服务
   */
  @Override
  public void init() {
    // Any exception while reading meta-data or registering is logged at debug level and swallowed,
    // so init never throws to its caller.
    try{
      // 从xml配置中获取小米APPID和KEY
      String appId = PushUtil.getMetaData(mContext, "xiaomi_appid").trim();
      String appKey = PushUtil.getMetaData(mContext, "xiaomi_appkey").trim();
      // 调用小米sdk注册小米服务
      MiPushClient.registerPush(mContext, appId, appKey);
    }catch (Exception e){
      LogUtil.d(TAG, "Exception init: " + e);
    }
  }

  /**
   * 处理通知消息
   * @param intent 待处理的消息意图
   * @return NotifierInfo 通知消息实例
   */
  @Override
  public NotifierInfo processMessage(Intent intent) {
    // 处理消息意图，获取通知信息
    NotifierInfo info = XiaoMiMsgAdapter.parseIntent(intent);
    // parseIntent returns null when the intent's message cannot be read, so there is nothing to
    // log or return.
    if (info == null) {
      return null;
    }

    // 记录日志，返回通知信息
    LogUtil.d(TAG, "processMessage " + info.toString());
    return info;
  }

  /**
   * Both the app id and the app key must be non-null to be used; if either is missing, or
   * registerInfo itself is null, registration falls back to the meta-data values read in init().
   */
  @Override
  public void init(RegisterInfo registerInfo) {
    //判断时候传入小米推送的appid和appkey
    if(registerInfo != null && registerInfo.getXiaomi_appId() != null && registerInfo.getXiaomi_appKey() != null){
      LogUtil.d(TAG, "registerInfo.getXiaomi_appId="+registerInfo.getXiaomi_appId());
      LogUtil.d(TAG, "registerInfo.getXiaomi_appKey="+registerInfo.getXiaomi_appKey());
      LogUtil.d(TAG, "registerInfo mContext="+mContext);
      MiPushClient.registerPush(mContext,registerInfo.getXiaomi_appId().trim(),registerInfo.getXiaomi_appKey().trim());
      LogUtil.d(TAG, "xiaomi register new");
    }else{
      //未传入用旧的方式获取
      init();
      LogUtil.d(TAG, "xiaomi register old");
    }
  }

  @Override
  public PushOsType getType() {
    return PushOsType.XIAOMI;
  }
}
