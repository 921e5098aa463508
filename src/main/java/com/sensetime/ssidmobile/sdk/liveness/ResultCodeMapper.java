/*
 * Holds predefined STResult values for timeout, architecture, hack, library and online failure
 * cases, all built once in the static initializer when the class loads. Native methods map integer
 * codes, and for fromCode an online result string as well, to STResult values. Most of the
 * messages end with their own numeric code.
 */
package com.sensetime.ssidmobile.sdk.liveness;

import com.sensetime.ssidmobile.sdk.liveness.model.STResult;

public class ResultCodeMapper {

    // internal timeout code
    public static STResult onlineTimeOut;
    /**
     * These codes match STResultCode: LIVENESS_TIME_OUT is 408, ONLINE_TIME_OUT 107,
     * LIVE_COLOR_TIME_OUT 110 and READY_TIME_OUT 105.
     */
    public static STResult livenessTimeOut;
    public static STResult liveColorTimeOut;
    public static STResult readyTimeOut;

    // unsupported system arch
    public static STResult unsupportedArch;

    // online hack
    public static STResult onlineHack;
    /**
     * 106 equals STResultCode.SYSTEM_ERROR and 2000 equals STResultCode.OTHER_ERROR.
     */
    public static STResult LIBRARY_NOT_LOADED;
    public static STResult ONLINE_FAILURE;

    static {
        new STResult(6006, "license no match capability online , 6006");
        onlineTimeOut = new STResult(107, "online time out , 107");
        livenessTimeOut = new STResult(408, "liveness time out , 408");
        liveColorTimeOut = new STResult(110, "live color time out , 110");
        readyTimeOut = new STResult(105, "ready time out , 105");

        unsupportedArch = new STResult(415, "unsupported system arch , 415");

        onlineHack = new STResult(1000, "online hack , 11");
        LIBRARY_NOT_LOADED = new STResult(106, "library not loaded , 106");
        ONLINE_FAILURE = new STResult(2000, "online failure , 2000");
    }

    public static native STResult toHackResult(int errorCode);

    public static native STResult toResult(int errorCode);

    public static native STResult fromCode(int errorCode, String onlineResult);

}
