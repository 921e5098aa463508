/*
 * Registers two activities of the video group in the caller's map, PlayerActivity at
 * /video/preview and MediaRecordActivity at /video/record. Each has null parameter types, priority
 * -1 and extras Integer.MIN_VALUE, and each key equals its stored path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.yihutong.video.ui.MediaRecordActivity;
import com.alibaba.yihutong.video.ui.PlayerActivity;

import java.util.Map;

public class ARouter$$Group$$video implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/video/preview", RouteMeta.build(RouteType.ACTIVITY, PlayerActivity.class, "/video/preview", "video", null, -1, Integer.MIN_VALUE));
    atlas.put("/video/record", RouteMeta.build(RouteType.ACTIVITY, MediaRecordActivity.class, "/video/record", "video", null, -1, Integer.MIN_VALUE));
  }
}
