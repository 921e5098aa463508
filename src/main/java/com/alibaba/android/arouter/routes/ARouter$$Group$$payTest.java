/*
 * Registers two activities in the payTest group. Both keys use camel case while the stored path
 * and group are lower-case: for example, key '/payTest/mPay' is stored with path '/paytest/mpay'
 * and group 'paytest'.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selvizo.pay.PayActivity;
import com.selvizo.pay.ZhongYinPayActivity;

import java.util.Map;

public class ARouter$$Group$$payTest implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/payTest/bocPay", RouteMeta.build(RouteType.ACTIVITY, ZhongYinPayActivity.class, "/paytest/bocpay", "paytest", null, -1, Integer.MIN_VALUE));
    atlas.put("/payTest/mPay", RouteMeta.build(RouteType.ACTIVITY, PayActivity.class, "/paytest/mpay", "paytest", null, -1, Integer.MIN_VALUE));
  }
}
