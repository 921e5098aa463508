/*
 * Declares an ARouter-providable service for debug logging by tag and message.
 */
package com.alibaba.yihutong.common.log;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 日志模块的对外服务接口
 */
public interface LogService extends IProvider {

    void logD(String tag, String msg);
}
