/*
 * Serializable request pairing a version string with an OS type string.
 */
package com.alibaba.yihutong.common.net.startPage.request;

import java.io.Serializable;

public class WelcomeReq implements Serializable {

    public String version;
    public String osType;
}
