/*
 * Pixel format codes 0 through 5, each value used once.
 */
package com.sensetime.ssidmobile.sdk.liveness.constants;

public @interface STPixelFormat {
    int BGR888 = 5;
    int BGRA8888 = 4;
    int GRAY8 = 0;
    int NV12 = 2;
    int NV21 = 3;
    int YUV420P = 1;
}
