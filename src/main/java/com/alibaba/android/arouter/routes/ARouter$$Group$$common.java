/*
 * Fills the caller's route map with the fourteen entries of the common group: nine providers,
 * three activities, one fragment and one entry typed SERVICE. loadInto holds no state and only
 * puts into the map, so the order of the puts does not matter. Each path key must be unique,
 * though, since a second put with the same key replaces the first.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.yihutong.common.base.FilePreviewFragment;
import com.alibaba.yihutong.common.base.SchemeFilterActivity;
import com.alibaba.yihutong.common.config.ConfigServiceImpl;
import com.alibaba.yihutong.common.file.FileStorageServiceImpl;
import com.alibaba.yihutong.common.nav.EntranceActivity;
import com.alibaba.yihutong.common.nav.GovPathReplaceService;
import com.alibaba.yihutong.common.nav.MogovCommunicateActivity;
import com.alibaba.yihutong.common.nav.PassCodeService;
import com.alibaba.yihutong.common.nav.RouterServiceImpl;
import com.alibaba.yihutong.common.nebula.H5PageServiceImpl;
import com.alibaba.yihutong.common.repository.kv.KVStorageServiceImpl;
import com.alibaba.yihutong.common.service.LoggerServiceImpl;
import com.alibaba.yihutong.common.service.UserCommonServiceImpl;
import com.alibaba.yihutong.common.web.followup.UrlFollowUpServiceImpl;

import java.util.Map;

public class ARouter$$Group$$common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every path in this group is lower-case, so each map key and the path stored in its RouteMeta
    // are the same string, unlike the mixed-case keys in some other groups.
    atlas.put("/common/communicate", RouteMeta.build(RouteType.ACTIVITY, MogovCommunicateActivity.class, "/common/communicate", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/config", RouteMeta.build(RouteType.PROVIDER, ConfigServiceImpl.class, "/common/config", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/entrance", RouteMeta.build(RouteType.ACTIVITY, EntranceActivity.class, "/common/entrance", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/file", RouteMeta.build(RouteType.PROVIDER, FileStorageServiceImpl.class, "/common/file", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/filter", RouteMeta.build(RouteType.ACTIVITY, SchemeFilterActivity.class, "/common/filter", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/follow_up", RouteMeta.build(RouteType.PROVIDER, UrlFollowUpServiceImpl.class, "/common/follow_up", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/h5", RouteMeta.build(RouteType.PROVIDER, H5PageServiceImpl.class, "/common/h5", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/kv", RouteMeta.build(RouteType.PROVIDER, KVStorageServiceImpl.class, "/common/kv", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/log_service", RouteMeta.build(RouteType.PROVIDER, LoggerServiceImpl.class, "/common/log_service", "common", null, -1, Integer.MIN_VALUE));
    // This is the only entry in this file typed SERVICE instead of PROVIDER, so code that switches
    // on RouteMeta.getType() treats PassCodeService differently from the providers around it.
    atlas.put("/common/pass", RouteMeta.build(RouteType.SERVICE, PassCodeService.class, "/common/pass", "common", null, -1, Integer.MIN_VALUE));
    // A FRAGMENT route: navigating to /common/preview_file yields a fragment instance instead of
    // starting an activity, so the caller must attach the result to a host itself.
    atlas.put("/common/preview_file", RouteMeta.build(RouteType.FRAGMENT, FilePreviewFragment.class, "/common/preview_file", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/replace", RouteMeta.build(RouteType.PROVIDER, GovPathReplaceService.class, "/common/replace", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/router", RouteMeta.build(RouteType.PROVIDER, RouterServiceImpl.class, "/common/router", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/user_service", RouteMeta.build(RouteType.PROVIDER, UserCommonServiceImpl.class, "/common/user_service", "common", null, -1, Integer.MIN_VALUE));
  }
}
