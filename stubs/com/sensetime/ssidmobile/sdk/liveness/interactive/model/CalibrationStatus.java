// Stand-in for the SenseTime interactive liveness SDK's model.CalibrationStatus: the int face-calibration constants (annotation type).
package com.sensetime.ssidmobile.sdk.liveness.interactive.model;

public @interface CalibrationStatus {
}
