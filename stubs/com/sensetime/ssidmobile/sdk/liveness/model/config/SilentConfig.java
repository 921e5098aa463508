// Stand-in for the SenseTime SSID liveness SDK's SilentConfig: the silent-liveness settings holder, built by its Builder.
package com.sensetime.ssidmobile.sdk.liveness.model.config;

public class SilentConfig {
    public static class Builder {
        public SilentConfig build() {
            return new SilentConfig();
        }
    }
}
