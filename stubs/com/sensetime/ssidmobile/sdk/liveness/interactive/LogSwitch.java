// Stand-in for the SenseTime interactive liveness SDK's LogSwitch: whether the SDK logs.
package com.sensetime.ssidmobile.sdk.liveness.interactive;

class LogSwitch {
    static boolean enabled;
}
