/*
 * Registers HomeServiceImpl as the one provider of the HomeService interface key, so
 * navigation(HomeService.class) reaches the home module's implementation.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.yihutong.home.core.impl.HomeServiceImpl;

import java.util.Map;

/**
 * Provider table for the provider of the "homeBiz" group, keyed by its interface. Path and group keep the
 * capital B of the group table's key, which is what ARouter looks the route up by.
 */
public class ARouter$$Providers$$homeBiz implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key names the interface in the bizcommon package; the implementation is in the home
    // module's core.impl package.
    providers.put("com.alibaba.yihutong.bizcommon.inter.HomeService", RouteMeta.build(RouteType.PROVIDER, HomeServiceImpl.class, "/homeBiz/service", "homeBiz", null, -1, Integer.MIN_VALUE));
  }
}
