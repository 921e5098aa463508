/*
 * Four orientation codes, 0 through 3, one for each direction.
 */
package com.sensetime.ssidmobile.sdk.liveness.constants;

public @interface STImageOrientation {
    int DOWN = 2;
    int LEFT = 1;
    int RIGHT = 3;
    int UP = 0;
}
