/*
 * Serializable data holder with no behaviour: four string lists, two of them paired with a Regular
 * variant, plus message, code and request id strings.
 */
package com.alibaba.yihutong.common.net.white;

import java.io.Serializable;
import java.util.List;

public class WhiteResponse implements Serializable {

    public List<String> associationBusinessList;
    public List<String> associationBusinessRegularList;
    public String message;
    public List<String> oneAccountList;
    public List<String> oneAccountRegularList;
    public String code;
    public String requestId;
}
