/*
 * Registers UpgradeServiceImpl as the provider looked up by the UpgradeService interface name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.yihutong.upgrade.UpgradeServiceImpl;

import java.util.Map;

/**
 * Provider table for the provider of the "upgrade" group, keyed by its interface.
 */
public class ARouter$$Providers$$upgrade implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Path /upgrade/version has first segment upgrade, matching the group argument, which ARouter
    // needs to find the group table.
    providers.put("mo.gov.safp.utils.UpgradeService", RouteMeta.build(RouteType.PROVIDER, UpgradeServiceImpl.class, "/upgrade/version", "upgrade", null, -1, Integer.MIN_VALUE));
  }
}
