/*
 * Registers the thirteen routes of the account group in the route map passed to loadInto, mapping
 * each path string to a RouteMeta that names its target class, route type and group. The caller
 * owns the map, and loadInto keeps no state of its own: it only adds entries, so running it a
 * second time just replaces the same keys. Twelve entries open activities. The biometric service
 * is a provider, and it is also indexed by interface name in the account provider group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.yihutong.account.impl.BiometricServiceImpl;
import com.alibaba.yihutong.account.ui.activity.AboutActivity;
import com.alibaba.yihutong.account.ui.activity.BiometricLoginActivity;
import com.alibaba.yihutong.account.ui.activity.DeviceManageActivity;
import com.alibaba.yihutong.account.ui.activity.FilePreviewActivity;
import com.alibaba.yihutong.account.ui.activity.FingerprintLoginManageActivity;
import com.alibaba.yihutong.account.ui.activity.LoginManageActivity;
import com.alibaba.yihutong.account.ui.activity.LoginRouteActivity;
import com.alibaba.yihutong.account.ui.activity.LoginWebPageActivity;
import com.alibaba.yihutong.account.ui.activity.PassFrogetActivity;
import com.alibaba.yihutong.account.ui.activity.PassInputActivity;
import com.alibaba.yihutong.account.ui.activity.PassManageActivity;
import com.alibaba.yihutong.account.ui.activity.UserLoginActivity;

import java.util.Map;

public class ARouter$$Group$$account implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every entry passes the same trailing arguments: null for parameter types, -1 for priority
    // and Integer.MIN_VALUE for extras. So none of these routes carries typed parameters, a chosen
    // priority or an extras value.
    atlas.put("/account/about", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/account/about", "account", null, -1, Integer.MIN_VALUE));
    atlas.put("/account/biometric_login_activity", RouteMeta.build(RouteType.ACTIVITY, BiometricLoginActivity.class, "/account/biometric_login_activity", "account", null, -1, Integer.MIN_VALUE));
    // Typed PROVIDER rather than ACTIVITY because the target is a service implementation. The same
    // class, path and group are also registered in the account provider group under the
    // BiometricService interface name.
    atlas.put("/account/biometric_service", RouteMeta.build(RouteType.PROVIDER, BiometricServiceImpl.class, "/account/biometric_service", "account", null, -1, Integer.MIN_VALUE));
    atlas.put("/account/device_manage", RouteMeta.build(RouteType.ACTIVITY, DeviceManageActivity.class, "/account/device_manage", "account", null, -1, Integer.MIN_VALUE));
    atlas.put("/account/fingerprint_login_manage", RouteMeta.build(RouteType.ACTIVITY, FingerprintLoginManageActivity.class, "/account/fingerprint_login_manage", "account", null, -1, Integer.MIN_VALUE));
    atlas.put("/account/login", RouteMeta.build(RouteType.ACTIVITY, LoginRouteActivity.class, "/account/login", "account", null, -1, Integer.MIN_VALUE));
    atlas.put("/account/login_activity", RouteMeta.build(RouteType.ACTIVITY, UserLoginActivity.class, "/account/login_activity", "account", null, -1, Integer.MIN_VALUE));
    atlas.put("/account/login_page", RouteMeta.build(RouteType.ACTIVITY, LoginWebPageActivity.class, "/account/login_page", "account", null, -1, Integer.MIN_VALUE));
    atlas.put("/account/manage_login", RouteMeta.build(RouteType.ACTIVITY, LoginManageActivity.class, "/account/manage_login", "account", null, -1, Integer.MIN_VALUE));
    // The map key keeps the capital P of '/account/myPdf', but the path stored inside RouteMeta is
    // '/account/mypdf'. A lookup by key must use the mixed-case form, while anything reading
    // RouteMeta.getPath() sees the lower-case one.
    atlas.put("/account/myPdf", RouteMeta.build(RouteType.ACTIVITY, FilePreviewActivity.class, "/account/mypdf", "account", null, -1, Integer.MIN_VALUE));
    atlas.put("/account/pass", RouteMeta.build(RouteType.ACTIVITY, PassInputActivity.class, "/account/pass", "account", null, -1, Integer.MIN_VALUE));
    atlas.put("/account/pass_forget", RouteMeta.build(RouteType.ACTIVITY, PassFrogetActivity.class, "/account/pass_forget", "account", null, -1, Integer.MIN_VALUE));
    atlas.put("/account/pass_manager", RouteMeta.build(RouteType.ACTIVITY, PassManageActivity.class, "/account/pass_manager", "account", null, -1, Integer.MIN_VALUE));
  }
}
