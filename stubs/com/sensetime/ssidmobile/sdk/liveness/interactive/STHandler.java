// Stand-in for the SenseTime interactive liveness SDK's STHandler: base of the engine handles, each released by destroy().
package com.sensetime.ssidmobile.sdk.liveness.interactive;

public abstract class STHandler {
    public abstract void destroy();
}
