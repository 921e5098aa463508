/*
 * The modes are distinct powers of two (1, 2, 4), so they can be combined with bitwise OR as
 * flags.
 */
package com.sensetime.ssidmobile.sdk.liveness.constants;

public @interface STDetectorMode {
    int COLOR = 4;
    int INTERACTIVE = 2;
    int SILENT = 1;
}
