// Stand-in for the mPaaS task scheduling service: one cached thread pool per schedule type.
package com.alipay.mobile.framework.service.common.impl;

import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskScheduleServiceImpl implements TaskScheduleService {
    private final Map<ScheduleType, ThreadPoolExecutor> pools = new EnumMap<>(ScheduleType.class);

    @Override
    public synchronized ThreadPoolExecutor acquireExecutor(ScheduleType type) {
        ThreadPoolExecutor pool = pools.get(type);
        if (pool == null) {
            pool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
            pools.put(type, pool);
        }
        return pool;
    }
}
