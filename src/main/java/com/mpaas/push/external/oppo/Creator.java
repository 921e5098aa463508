/*
 * Returns the OPPO push proxy singleton when PushManager2 reports that its adapter supports this
 * device, and otherwise logs the refusal and returns null.
 */
package com.mpaas.push.external.oppo;

import android.content.Context;

import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IExternalPushProxy;

/**
 * 用来创建和初始化 OPPO 平台推送
 */
public class Creator {
  public static IExternalPushProxy create(Context context) {
    // 判断当前机型是否支持OPPO推送
    if (PushManager2.getInstance(context).isSupported()) {
      return OppoPushProxy.getInstance(context);
    } else {
      LogUtil.d("mOPPO:Creator", "not support OPPO push on this device.");
    }
    return null;
  }
}
