/*
 * Integer face status codes declared out of numeric order; together they use each value from 0 to
 * 19 exactly once.
 */
package com.sensetime.ssidmobile.sdk.liveness.constants;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * CLASS retention keeps the annotation in class files but not at runtime, so reflection cannot
 * read it, unlike STMotion, which uses RUNTIME.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
public @interface STFaceStatus {
    // By name, the values group as 1 not found, 2 to 6 occlusion, 7 to 12 position, 13 head pose,
    // 14 to 16 lighting and blur, 17 and 18 eyes and mouth, and 19 multiple faces.
    int ST_PHASE_STATUS_DETECTING = 0;
    int ST_PHASE_STATUS_EYE_CLOSE = 17;
    int ST_PHASE_STATUS_HEADPOSE_ANGLE_FAIL = 13;
    int ST_PHASE_STATUS_MOUTH_OPEN = 18;
    int ST_PHASE_STATUS_MULTIPLE_FACE = 19;
    int ST_PHASE_STATUS_NOT_FOUND = 1;
    int ST_PHASE_STATUS_OCCLUSION_BROW = 2;
    int ST_PHASE_STATUS_OCCLUSION_CHEEK = 6;
    int ST_PHASE_STATUS_OCCLUSION_EYE = 3;
    int ST_PHASE_STATUS_OCCLUSION_MOUTH = 5;
    int ST_PHASE_STATUS_OCCLUSION_NOSE = 4;
    int ST_PHASE_STATUS_OVER_DARK = 14;
    int ST_PHASE_STATUS_OVER_GLARE = 15;
    int ST_PHASE_STATUS_POSITION_BACKWARD = 7;
    int ST_PHASE_STATUS_POSITION_DOWN = 10;
    int ST_PHASE_STATUS_POSITION_FORWARD = 8;
    int ST_PHASE_STATUS_POSITION_LEFT = 11;
    int ST_PHASE_STATUS_POSITION_RIGHT = 12;
    int ST_PHASE_STATUS_POSITION_UP = 9;
    int ST_PHASE_STATUS_TOO_BLUR = 16;
}
