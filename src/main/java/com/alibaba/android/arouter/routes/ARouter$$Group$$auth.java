/*
 * Adds the single auth route to the caller's map, mapping /auth/page to AuthWebActivity as an
 * activity in group 'auth'; the key, the stored path and the group all match in case.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.yihutong.common.h5plugin.govappbridge.AuthWebActivity;

import java.util.Map;

public class ARouter$$Group$$auth implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/auth/page", RouteMeta.build(RouteType.ACTIVITY, AuthWebActivity.class, "/auth/page", "auth", null, -1, Integer.MIN_VALUE));
  }
}
