/*
 * Registers two yihutong-group activities whose keys are three-segment paths with capitals, such
 * as '/yihutong/app/SplashActivity'. The stored path is lower-cased,
 * '/yihutong/app/splashactivity', so lookups by key must use the key's case.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.yihutong.LaunchPassCodeActivity;
import com.alibaba.yihutong.SplashActivity;

import java.util.Map;

public class ARouter$$Group$$yihutong implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/yihutong/app/SplashActivity", RouteMeta.build(RouteType.ACTIVITY, SplashActivity.class, "/yihutong/app/splashactivity", "yihutong", null, -1, Integer.MIN_VALUE));
    atlas.put("/yihutong/app/TransitionLaunch", RouteMeta.build(RouteType.ACTIVITY, LaunchPassCodeActivity.class, "/yihutong/app/transitionlaunch", "yihutong", null, -1, Integer.MIN_VALUE));
  }
}
