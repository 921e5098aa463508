// Stand-in for the SenseTime interactive liveness SDK's IConfig: a config that can check itself before use.
package com.sensetime.ssidmobile.sdk.liveness.interactive.model.config;

import com.sensetime.ssidmobile.sdk.liveness.model.STException;

public interface IConfig {
    boolean check() throws STException;
}
