// Stand-in for the mPaaS framework's MicroApplicationContext: a registry of local service implementations by interface name.
package com.alipay.mobile.framework;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class MicroApplicationContext {
    /** Built-in local implementations, created on first lookup. */
    private static final String[][] BUILT_IN = {
            {"com.alipay.mobile.framework.service.common.RpcService", "com.alipay.mobile.framework.service.common.impl.RpcServiceImpl"},
            {"com.alipay.mobile.base.config.ConfigService", "com.alipay.mobile.base.config.impl.ConfigServiceImpl"},
            {"com.alipay.mobile.framework.service.common.TaskScheduleService", "com.alipay.mobile.framework.service.common.impl.TaskScheduleServiceImpl"},
            {"com.alipay.mobile.framework.service.common.DownloadService", "com.alipay.mobile.framework.service.common.impl.DownloadServiceImpl"},
            {"com.alipay.mobile.h5container.service.H5Service", "com.alipay.mobile.h5container.service.H5Service"},
    };

    private final Map<String, Object> services = new HashMap<>();

    /** Returns the service registered for the interface name, or null when there is none. */
    public synchronized Object findServiceByInterface(String interfaceName) {
        Object service = services.get(interfaceName);
        if (service == null) {
            for (String[] entry : BUILT_IN) {
                if (entry[0].equals(interfaceName)) {
                    try {
                        service = Class.forName(entry[1]).getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot create " + entry[1], e);
                    }
                    services.put(interfaceName, service);
                }
            }
        }
        return service;
    }

    /** Registers (or replaces) the implementation of a service interface. */
    public synchronized void registerService(String interfaceName, Object service) {
        services.put(interfaceName, service);
    }

    public Application getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }
}
