/*
 * Makes STLiveness.loadLLVM run before any subclass is first initialized.
 */
package com.sensetime.ssidmobile.sdk.liveness.model.config;

import com.sensetime.ssidmobile.sdk.liveness.STLiveness;

public class AbsLoadLLVM {
    static {
        STLiveness.loadLLVM();
    }
}
