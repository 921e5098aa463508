package com.mpaas.push.external.oppo;

/**
 * OPPO PushManager 适配
 */
public interface PushManagerAdapter {

  /**
   * 启动 OPPO 平台推送服务
   */
  void start();

  /**
   * 向 OPPO 平台注册推送服务
   * @param abAppKey OPPO 平台对应项目的 App Key
   * @param abAppSecret OPPO 平台对应项目的 App Secret
   */
  void register(String abAppKey, String abAppSecret);

  /**
   * 检查当前机型是否支持 OPPO 平台推送
   * @return OPPO 平台是否支持当前机型推送
   */
  boolean isSupported();

}
