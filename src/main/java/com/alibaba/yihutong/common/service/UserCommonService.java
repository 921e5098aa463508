package com.alibaba.yihutong.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 通用用户组件，提供用户详情拉取的能力；
 */
public interface UserCommonService extends IProvider {
    /**
     * 同步用户详情
     */
    void syncUserProfile();

    /**
     * 上传语言设置
     */
    void syncLanguageSetting();
}
