/*
 * ARouter-registered ClzService at /home/class that supplies app-level classes and environment
 * values. It returns the main and splash activity classes, a fixed prod environment, and an
 * environment tag read from key-value storage.
 */
package com.alibaba.yihutong.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.yihutong.SplashActivity;
import com.alibaba.yihutong.YihutongActivity;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.nav.ClzService;
import com.alibaba.yihutong.common.whitelist.WhiteListManager;
import com.alipay.mobile.h5container.api.H5Page;

import java.util.List;

@Route(path = "/home/class", name = "类服务")
public class AppServiceImpl implements ClzService {

    @Override
    public String getAppEnvTag() {
        // Falls back to prod when nothing, or an empty string, is stored under envTag;
        // TextUtils.isEmpty treats null and "" alike.
        String data = ServiceProvider.getKVStorageService().getData("envTag");
        return TextUtils.isEmpty(data) ? "prod" : data;
    }

    @Override
    public String getAppEnv() {
        return "prod";
    }

    @Override
    public List<H5Page> getH5Page() {
        return null;
    }

    @Override
    public Class getMainClz() {
        return YihutongActivity.class;
    }

    @Override
    public String getOnlineH5Ip() {
        // The cast expects a String under onlineH5Url; any other value type throws
        // ClassCastException.
        return (String) WhiteListManager.INSTANCE.getUrlConfigMap().get("onlineH5Url");
    }

    @Override
    public Class getSplashClz() {
        return SplashActivity.class;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isPreLoad() {
        return false;
    }
}
