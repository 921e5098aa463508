/*
 * Registers five activities under the mine group in the caller's map, each with null parameter
 * types, priority -1 and extras Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.yihutong.account.ui.activity.DarkModeActivity;
import com.alibaba.yihutong.account.ui.activity.FontSizeActivity;
import com.alibaba.yihutong.account.ui.activity.LanguagesActivity;
import com.alibaba.yihutong.account.ui.activity.SettingActivity;
import com.alibaba.yihutong.account.ui.activity.ThemesActivity;

import java.util.Map;

public class ARouter$$Group$$mine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Two keys keep camel case, '/mine/set_darkMode' and '/mine/set_fontSize', while their stored
    // paths are lower-cased, for example '/mine/set_darkmode', so a lookup must use the key's
    // exact case. The other three paths are already lower-case and match their keys.
    atlas.put("/mine/set_darkMode", RouteMeta.build(RouteType.ACTIVITY, DarkModeActivity.class, "/mine/set_darkmode", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/set_fontSize", RouteMeta.build(RouteType.ACTIVITY, FontSizeActivity.class, "/mine/set_fontsize", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/set_language", RouteMeta.build(RouteType.ACTIVITY, LanguagesActivity.class, "/mine/set_language", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/set_theme", RouteMeta.build(RouteType.ACTIVITY, ThemesActivity.class, "/mine/set_theme", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/setting", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/mine/setting", "mine", null, -1, Integer.MIN_VALUE));
  }
}
