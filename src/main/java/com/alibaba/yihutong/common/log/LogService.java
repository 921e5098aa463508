package com.alibaba.yihutong.common.log;

import service.PredefinedResults;

/**
 * 日志模块的对外服务接口
 */
public interface LogService extends PredefinedResults {

    void logD(String tag, String msg);
}
