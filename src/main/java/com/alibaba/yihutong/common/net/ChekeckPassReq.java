/*
 * Serializable holder for one public password field.
 */
package com.alibaba.yihutong.common.net;

import java.io.Serializable;

public class ChekeckPassReq implements Serializable {
    public String password;
}
