/*
 * Registers the four debug-group routes in the caller's map, two providers and two activities. All
 * of their paths are lower-case, so each key equals its stored path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import mo.gov.safp.debug.DebugConfigActivity;
import mo.gov.safp.debug.DebugInitializerImpl;
import mo.gov.safp.debug.H5URLTestActivity;
import mo.gov.safp.debug.LogServiceImpl;

public class ARouter$$Group$$debug implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/debug/initial", RouteMeta.build(RouteType.PROVIDER, DebugInitializerImpl.class, "/debug/initial", "debug", null, -1, Integer.MIN_VALUE));
    atlas.put("/debug/log", RouteMeta.build(RouteType.PROVIDER, LogServiceImpl.class, "/debug/log", "debug", null, -1, Integer.MIN_VALUE));
    atlas.put("/debug/main", RouteMeta.build(RouteType.ACTIVITY, DebugConfigActivity.class, "/debug/main", "debug", null, -1, Integer.MIN_VALUE));
    // /debug/service points at H5URLTestActivity and is typed ACTIVITY, not PROVIDER, so
    // navigating to it opens a screen.
    atlas.put("/debug/service", RouteMeta.build(RouteType.ACTIVITY, H5URLTestActivity.class, "/debug/service", "debug", null, -1, Integer.MIN_VALUE));
  }
}
