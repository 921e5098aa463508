/*
 * Result codes with OK as 0. Values in the 6000 range are license errors, and those from 1102 to
 * 1107 are color liveness hack outcomes.
 */
package com.sensetime.ssidmobile.sdk.liveness.constants;

public @interface STResultCode {
    int DEFAKE_FRAMES_NOT_ENOUGH = 109;
    int DEFAKE_HACK = 108;
    int LICENSE_APPID_NOT_MATCH = 6033;
    int LICENSE_EXPIRED = 6031;
    int LICENSE_MISS_CRITICAL_KEY = 6008;
    int LICENSE_NOT_ACTIVATED = 6037;
    int LICENSE_NOT_ACTIVE = 6036;
    int LICENSE_NOT_FOUND = 100;
    int LICENSE_NO_MATCH_CAPABILITY = 6006;
    int LICENSE_NO_MATCH_UUID = 6032;
    int LICENSE_PLATFORM_UNSUPPORTED = 6035;
    /**
     * Several codes match ResultCodeMapper constants, including 408, 107, 110, 105, 106, 415, 1000
     * and 2000.
     */
    int LIVENESS_HACK = 1000;
    int LIVENESS_TIME_OUT = 408;
    int LIVE_COLOR_HACK = 1102;
    int LIVE_COLOR_HACK_COLOR_SAMPLE_FAILED = 1106;
    int LIVE_COLOR_HACK_LIGHT_CAPTCHA = 1103;
    int LIVE_COLOR_HACK_LIGHT_CAPTCHA_SAMPLE_FAILED = 1105;
    int LIVE_COLOR_HACK_LIVENESS_AGNOSTIC = 1104;
    int LIVE_COLOR_HACK_WEAK_LIGHT = 1107;
    int LIVE_COLOR_TIME_OUT = 110;
    int LOAD_LICENSE_OTHER_ERROR = 101;
    int OK = 0;
    int ONLINE_TIME_OUT = 107;
    int OTHER_ERROR = 2000;
    int READY_TIME_OUT = 105;
    int SYSTEM_ERROR = 106;
    int TRACKING_LOST = 6002;
    int UNSUPPORTED_SYSTEM_ARCH = 415;
}
