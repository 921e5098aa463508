/*
 * Three levels ordered by value: LOW 0, MIDDLE 1, HIGH 2.
 */
package com.sensetime.ssidmobile.sdk.liveness.constants;

public @interface STLightCaptchaLevel {
    int HIGH = 2;
    int LOW = 0;
    int MIDDLE = 1;
}
