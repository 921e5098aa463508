package com.alibaba.yihutong.common.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Registered under its own route path, separate from UserCommonServiceImpl.
 */
@Route(path = "/common/url_service")
public class UrlServiceImpl implements UrlService {
    @Override
    public void init(Context context) {

    }
}
