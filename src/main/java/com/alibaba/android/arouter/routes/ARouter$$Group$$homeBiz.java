/*
 * Adds one provider route, HomeServiceImpl, keyed by '/homeBiz/service' but stored with path
 * '/homebiz/service' and group 'homebiz'. The key keeps its capital B while both RouteMeta fields
 * are lower-case.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.yihutong.home.core.impl.HomeServiceImpl;

import java.util.Map;

public class ARouter$$Group$$homeBiz implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/homeBiz/service", RouteMeta.build(RouteType.PROVIDER, HomeServiceImpl.class, "/homebiz/service", "homebiz", null, -1, Integer.MIN_VALUE));
  }
}
