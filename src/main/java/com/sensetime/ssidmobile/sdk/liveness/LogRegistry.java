package com.sensetime.ssidmobile.sdk.liveness;

/**
 * Log channel: lets a listener receive the SDK's logs.
 */
public class LogRegistry {

    /**
     * Sets a listener for getting logs.
     *
     * @param logListener listener that receives the logs
     */
    public static native void setLogger(OnLogsListener logListener);

}
