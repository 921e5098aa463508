// Stand-in for the SenseTime interactive liveness SDK's OnLogsCallback: the app's receiver of the engine's logs (the engine calls it; no member is used from Java).
package com.sensetime.ssidmobile.sdk.liveness.interactive;

public interface OnLogsCallback {
}
