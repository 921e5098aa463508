/*
 * ARouter calls loadInto once while initialising, to fill its index of providers by interface
 * name. Each key is a fully qualified interface name, and a later put with the same key, from this
 * or another table, replaces the earlier one, so every interface resolves to one implementation
 * class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.yihutong.common.config.ConfigServiceImpl;
import com.alibaba.yihutong.common.file.FileStorageServiceImpl;
import com.alibaba.yihutong.common.nav.GovPathReplaceService;
import com.alibaba.yihutong.common.nav.RouterServiceImpl;
import com.alibaba.yihutong.common.nebula.H5PageServiceImpl;
import com.alibaba.yihutong.common.repository.kv.KVStorageServiceImpl;
import com.alibaba.yihutong.common.service.LoggerServiceImpl;
import com.alibaba.yihutong.common.service.UserCommonServiceImpl;
import com.alibaba.yihutong.common.web.followup.UrlFollowUpServiceImpl;

import java.util.Map;

/**
 * Provider table of the common module, keyed by the interface each provider of the "common" group implements.
 * Path and group are those of the entry in the common group table, which ARouter loads to complete a lookup.
 */
public class ARouter$$Providers$$common implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Arguments in RouteMeta.build's order: type, implementation, path, group, parameter types
    // (null, none), priority -1 and extra Integer.MIN_VALUE; the same values repeat on every line.
    providers.put("com.alibaba.yihutong.common.config.ConfigService", RouteMeta.build(RouteType.PROVIDER, ConfigServiceImpl.class, "/common/config", "common", null, -1, Integer.MIN_VALUE));
    // Every path begins with /common to match the group "common"; ARouter takes the group from a
    // path's first segment, so a path outside /common would not reach this group's table.
    providers.put("com.alibaba.yihutong.common.file.FileStorageService", RouteMeta.build(RouteType.PROVIDER, FileStorageServiceImpl.class, "/common/file", "common", null, -1, Integer.MIN_VALUE));
    providers.put("com.alibaba.yihutong.common.web.followup.UrlFollowUpService", RouteMeta.build(RouteType.PROVIDER, UrlFollowUpServiceImpl.class, "/common/follow_up", "common", null, -1, Integer.MIN_VALUE));
    // Keyed by ARouter's own PathReplaceService, so GovPathReplaceService becomes the service
    // ARouter asks to rewrite paths before it builds a postcard.
    providers.put("com.alibaba.android.arouter.facade.service.PathReplaceService", RouteMeta.build(RouteType.PROVIDER, GovPathReplaceService.class, "/common/replace", "common", null, -1, Integer.MIN_VALUE));
    providers.put("com.alibaba.yihutong.common.nebula.H5PageService", RouteMeta.build(RouteType.PROVIDER, H5PageServiceImpl.class, "/common/h5", "common", null, -1, Integer.MIN_VALUE));
    providers.put("com.alibaba.yihutong.common.repository.kv.KVStorageService", RouteMeta.build(RouteType.PROVIDER, KVStorageServiceImpl.class, "/common/kv", "common", null, -1, Integer.MIN_VALUE));
    // The key's package differs from the implementation's; lookups go by the interface name
    // exactly as written.
    providers.put("mo.gov.safp.utils.LoggerService", RouteMeta.build(RouteType.PROVIDER, LoggerServiceImpl.class, "/common/log_service", "common", null, -1, Integer.MIN_VALUE));
    providers.put("com.alibaba.yihutong.common.nav.RouterService", RouteMeta.build(RouteType.PROVIDER, RouterServiceImpl.class, "/common/router", "common", null, -1, Integer.MIN_VALUE));
    providers.put("com.alibaba.yihutong.common.service.UserCommonService", RouteMeta.build(RouteType.PROVIDER, UserCommonServiceImpl.class, "/common/user_service", "common", null, -1, Integer.MIN_VALUE));
  }
}
