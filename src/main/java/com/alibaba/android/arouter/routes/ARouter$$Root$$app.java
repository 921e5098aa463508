/*
 * loadInto tries each name in GROUPS in order and puts only the group classes that load, so the
 * map ARouter receives holds between zero and thirteen entries.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Root table: the route groups of the tables in this package, keyed by the group as ARouter takes it from a path
 * (the first segment, so "homeBiz" and "payTest" keep their capitals). A group table joins the build only once
 * every class it names compiles, so each group is looked up by name and left out while its table is not built.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  private static final String[] GROUPS = {"account", "auth", "common", "debug", "home", "homeBiz", "mine",
      "native", "payTest", "upgrade", "video", "web", "yihutong"};

  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    for (String group : GROUPS) {
      try {
        // Example: "web" looks for com.alibaba.android.arouter.routes.ARouter$$Group$$web;
        // asSubclass throws ClassCastException, not caught here, if a class of that name is no
        // IRouteGroup.
        routes.put(group, Class.forName(getClass().getPackage().getName() + ".ARouter$$Group$$" + group)
            .asSubclass(IRouteGroup.class));
      } catch (ClassNotFoundException notInBuild) {
        // Its routes stay "not found" until the table is in the build.
      }
    }
  }
}
