// Stand-in for the SenseTime SSID liveness SDK's model.Location: a face rectangle the native engine fills in.
package com.sensetime.ssidmobile.sdk.liveness.model;

public class Location {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
