// Stand-in for the mPaaS task scheduling service: hands out shared thread pools by schedule type.
package com.alipay.mobile.framework.service.common;

import java.util.concurrent.ThreadPoolExecutor;

public interface TaskScheduleService {
    enum ScheduleType { URGENT, NORMAL, IO, RPC }

    ThreadPoolExecutor acquireExecutor(ScheduleType type);
}
