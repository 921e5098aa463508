/*
 * Adds one route to the caller's map, mapping /native/page to NativeSchemeActivity as an activity
 * in the native group; the key, the stored path and the group match exactly.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.yihutong.common.nav.NativeSchemeActivity;

import java.util.Map;

public class ARouter$$Group$$native implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/native/page", RouteMeta.build(RouteType.ACTIVITY, NativeSchemeActivity.class, "/native/page", "native", null, -1, Integer.MIN_VALUE));
  }
}
