/*
 * Adds AccountLoginInterceptor to the interceptor index under key 7, which is its priority. A
 * lower key runs earlier, so this interceptor precedes the common interceptor at 8.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.alibaba.yihutong.account.biz.AccountLoginInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$account implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    interceptors.put(7, AccountLoginInterceptor.class);
  }
}
