package com.alibaba.yihutong.common.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Registered under the same route path as UserCommonServiceImpl, so that path names two
 * implementations.
 */
@Route(path = "/common/user_service")
public class UrlServiceImpl implements UrlService {
    @Override
    public void init(Context context) {

    }
}
