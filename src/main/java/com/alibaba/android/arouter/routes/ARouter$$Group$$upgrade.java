/*
 * Adds one provider route to the caller's map, /upgrade/version backed by UpgradeServiceImpl in
 * group upgrade; its key and stored path are the same string.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.yihutong.upgrade.UpgradeServiceImpl;

import java.util.Map;

public class ARouter$$Group$$upgrade implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/upgrade/version", RouteMeta.build(RouteType.PROVIDER, UpgradeServiceImpl.class, "/upgrade/version", "upgrade", null, -1, Integer.MIN_VALUE));
  }
}
