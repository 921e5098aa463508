/*
 * Serializable request for profilesMineGet, holding a token and a language value.
 */
package com.alibaba.yihutong.common.net.profile.request;

import java.io.Serializable;

public class ProfilesMineGetReq implements Serializable {

    public String TOKEN;
    public String Accept_Language;

}
