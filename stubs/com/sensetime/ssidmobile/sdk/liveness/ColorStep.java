// Stand-in for the SenseTime SSID liveness SDK's internal ColorStep: a step object of the detection pipeline (no members are used).
package com.sensetime.ssidmobile.sdk.liveness;

final class ColorStep {
}
