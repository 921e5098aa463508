/*
 * Adds four web-group routes to the caller's map, three activities and one fragment, each keyed by
 * the same lower-case string as its stored path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.yihutong.common.base.ContainerWebActivity;
import com.alibaba.yihutong.common.base.MpaasWebAcitvity;
import com.alibaba.yihutong.common.base.MpaasWebFragment;
import com.alibaba.yihutong.common.base.ShortcutWebActivity;

import java.util.Map;

public class ARouter$$Group$$web implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/web/clear_page", RouteMeta.build(RouteType.ACTIVITY, ContainerWebActivity.class, "/web/clear_page", "web", null, -1, Integer.MIN_VALUE));
    // The FRAGMENT type means navigating to /web/fragment returns a MpaasWebFragment instance for
    // the caller to place in a container, rather than starting a screen.
    atlas.put("/web/fragment", RouteMeta.build(RouteType.FRAGMENT, MpaasWebFragment.class, "/web/fragment", "web", null, -1, Integer.MIN_VALUE));
    atlas.put("/web/page", RouteMeta.build(RouteType.ACTIVITY, MpaasWebAcitvity.class, "/web/page", "web", null, -1, Integer.MIN_VALUE));
    atlas.put("/web/shortcut", RouteMeta.build(RouteType.ACTIVITY, ShortcutWebActivity.class, "/web/shortcut", "web", null, -1, Integer.MIN_VALUE));
  }
}
