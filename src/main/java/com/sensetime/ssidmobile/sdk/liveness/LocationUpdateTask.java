/*
 * Runnable that holds an EventDispenser and the Location array it was given, stored by reference,
 * for use by its native run.
 */
package com.sensetime.ssidmobile.sdk.liveness;

import com.sensetime.ssidmobile.sdk.liveness.model.Location;

class LocationUpdateTask implements Runnable {

    final EventDispenser dispenser;
    final Location[] locations;

    LocationUpdateTask(EventDispenser dispenser, Location[] locations) {
        this.dispenser = dispenser;
        this.locations = locations;
    }

    @Override
    public native void run();

}
