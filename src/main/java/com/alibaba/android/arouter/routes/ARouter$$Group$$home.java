/*
 * Adds three home-group routes to the caller's map: two activities at /home/main and /home/guide,
 * and a provider at /home/class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.yihutong.HomeGuideActivity;
import com.alibaba.yihutong.YihutongActivity;
import com.alibaba.yihutong.impl.AppServiceImpl;

import java.util.Map;

public class ARouter$$Group$$home implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // AppServiceImpl is also indexed by interface name in the app provider group, with this same
    // path and group, so it can be found either by path or by interface.
    atlas.put("/home/class", RouteMeta.build(RouteType.PROVIDER, AppServiceImpl.class, "/home/class", "home", null, -1, Integer.MIN_VALUE));
    atlas.put("/home/guide", RouteMeta.build(RouteType.ACTIVITY, HomeGuideActivity.class, "/home/guide", "home", null, -1, Integer.MIN_VALUE));
    atlas.put("/home/main", RouteMeta.build(RouteType.ACTIVITY, YihutongActivity.class, "/home/main", "home", null, -1, Integer.MIN_VALUE));
  }
}
