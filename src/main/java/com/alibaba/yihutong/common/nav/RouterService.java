/*
 * Router service contract extending the router library's IProvider, so the router can supply an
 * implementation. It keeps IRouterHandler listeners through register, unregister and
 * getRouterHandlers, and opens native or H5 pages from a route string through the routePage
 * overloads.
 */
package com.alibaba.yihutong.common.nav;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.yihutong.common.h5plugin.openUrl.UrlOptions;

import java.util.List;
import java.util.Map;

import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * @describe 路由调用接口配置
 */
public interface RouterService extends IProvider {

  @Override
  void init(Context context);

  /**
   * 注册路由监听
   *
   * @param iRouterHandler IRouterHandler
   */
  void registerRouter(IRouterHandler iRouterHandler);

  /**
   * 调整到原生、H5页面
   * @param url 报文
   */
  void routePage(String url);

  void routePage(String url,Map<String,String> params);

  void routePage(String url, UrlOptions options);

  /**
   * Variant taking an explicit bundle, a starting activity with request code, and a NavCallback
   * such as RouterNavigationCallback, which finishes its activity on arrival.
   */
  void routePage(String url, Bundle args, Activity activity, int requestCode, NavCallback callback);

  void routePage(String url,String targetInstanceID);

  /**
   * 取消注册
   *
   * @param iRouterHandler IRouterHandler
   */
  void unRegisterRouter(IRouterHandler iRouterHandler);

  /**
   * 拿到集合列表
   *
   * @return IRouterHandler 列表
   */
  List<IRouterHandler> getRouterHandlers();
}
