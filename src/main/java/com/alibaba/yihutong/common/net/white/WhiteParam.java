/*
 * Serializable data holder carrying one public domain string and nothing else.
 */
package com.alibaba.yihutong.common.net.white;

import java.io.Serializable;

public class WhiteParam implements Serializable {

    public String domain;
}
