/*
 * Motion flags 1, 2, 4 and 8 match STLivenessStage, with NONE as -1. RUNTIME retention lets
 * reflection read the annotation where it is applied to fields or parameters.
 */
package com.sensetime.ssidmobile.sdk.liveness.constants;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface STMotion {
    int BLINK = 1;
    int MOUTH = 2;
    int NOD = 4;
    int NONE = -1;
    int YAW = 8;
}
