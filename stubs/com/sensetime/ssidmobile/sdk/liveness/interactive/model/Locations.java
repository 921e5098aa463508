// Stand-in for the SenseTime interactive liveness SDK's model.Locations: the face key-point boxes the native tracker returns for a frame.
package com.sensetime.ssidmobile.sdk.liveness.interactive.model;

public class Locations {
    public Location[] locations;
}
