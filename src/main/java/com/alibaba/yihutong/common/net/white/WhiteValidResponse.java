/*
 * Serializable holder of two public boolean flags, association and oneAccount, both false until
 * set.
 */
package com.alibaba.yihutong.common.net.white;

import java.io.Serializable;

public class WhiteValidResponse implements Serializable {

    public boolean association;
    public boolean oneAccount;

}
