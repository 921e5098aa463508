/*
 * Registers one provider, LogServiceImpl, under the "debug" group; without this table a lookup for
 * the LogService interface finds nothing.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

import mo.gov.safp.debug.LogServiceImpl;

/**
 * Provider table for the "debug" group: its "/debug/log" provider serves the log module's LogService.
 */
public class ARouter$$Providers$$debug implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key names the interface in the common log package; the implementation sits in the debug
    // package.
    providers.put("com.alibaba.yihutong.common.log.LogService", RouteMeta.build(RouteType.PROVIDER, LogServiceImpl.class, "/debug/log", "debug", null, -1, Integer.MIN_VALUE));
  }
}
