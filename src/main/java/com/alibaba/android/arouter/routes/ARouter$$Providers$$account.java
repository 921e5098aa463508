/*
 * Indexes BiometricServiceImpl by the fully qualified name of the BiometricService interface. A
 * lookup by that interface therefore finds the same path and group as the
 * /account/biometric_service entry in the account route group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.yihutong.account.impl.BiometricServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$account implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.alibaba.yihutong.common.service.BiometricService", RouteMeta.build(RouteType.PROVIDER, BiometricServiceImpl.class, "/account/biometric_service", "account", null, -1, Integer.MIN_VALUE));
  }
}
