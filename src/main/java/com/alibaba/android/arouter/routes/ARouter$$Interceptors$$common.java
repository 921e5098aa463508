/*
 * Adds YihutongRouterInterceptor to the interceptor index under priority key 8, one above the
 * account interceptor's 7. It therefore runs after that one, and the two keys stay distinct in the
 * shared map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.alibaba.yihutong.common.nav.YihutongRouterInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$common implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    interceptors.put(8, YihutongRouterInterceptor.class);
  }
}
