/*
 * The motion stages reuse STMotion's bit values, and SILENT, ONLINE and COLOR extend the sequence
 * as 16, 32 and 64.
 */
package com.sensetime.ssidmobile.sdk.liveness.constants;

public @interface STLivenessStage {
    int BLINK = 1;
    int COLOR = 64;
    int MOUTH = 2;
    int NOD = 4;
    int NONE = -1;
    int ONLINE = 32;
    int SILENT = 16;
    int SYSTEM_ERROR = 0;
    int YAW = 8;
}
