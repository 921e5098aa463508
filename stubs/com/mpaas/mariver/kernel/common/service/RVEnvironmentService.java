// Stand-in for the mPaaS mini-program host environment interface: app group, product version and application.
package com.mpaas.mariver.kernel.common.service;

import android.app.Application;

public interface RVEnvironmentService {
    String getAppGroup();

    String getProductVersion();

    Application getApplicationContext();
}
