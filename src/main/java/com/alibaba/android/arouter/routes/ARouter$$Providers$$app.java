/*
 * Indexes AppServiceImpl under the ClzService interface name. The RouteMeta names group home and
 * path /home/class, not app, matching the entry in the home route group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.yihutong.impl.AppServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.alibaba.yihutong.common.nav.ClzService", RouteMeta.build(RouteType.PROVIDER, AppServiceImpl.class, "/home/class", "home", null, -1, Integer.MIN_VALUE));
  }
}
