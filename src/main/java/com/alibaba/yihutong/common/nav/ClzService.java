/*
 * Fetched through ServiceProvider.getHomeClzService, which may return null. EntranceActivity, for
 * example, checks for that before asking for the splash class.
 */
package com.alibaba.yihutong.common.nav;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alipay.mobile.h5container.api.H5Page;

import java.util.List;

/**
 * The app module's classes and environment, for the common module ("/home/class", AppServiceImpl).
 */
public interface ClzService extends IProvider {

    String getAppEnvTag();

    String getAppEnv();

    List<H5Page> getH5Page();

    Class getMainClz();

    Class getSplashClz();

    String getOnlineH5Ip();

    boolean isPreLoad();
}
