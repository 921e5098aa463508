// Stand-in for the SenseTime interactive liveness SDK's model.InteractiveResult: one result image of a check, filled by the native engine.
package com.sensetime.ssidmobile.sdk.liveness.interactive.model;

public class InteractiveResult {
    public STImage image;
}
