// Stand-in for the SenseTime interactive liveness SDK's model.FaceStatus: the int face-status constants (annotation type).
package com.sensetime.ssidmobile.sdk.liveness.interactive.model;

public @interface FaceStatus {
}
