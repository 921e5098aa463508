/*
 * One entry of the token list sent to the page, filled from a SoftTokenUser and a freshly fetched
 * code in melvavo.
 */
package com.alibaba.yihutong.common.h5plugin.getToken;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MelvaVoJsEntity implements Serializable {

    //软令牌ID
    public String id;

    //软令牌名字
    public String userName;

    public String melvavo;

    //状态
    public String status;

    //毫秒时间戳字符串
    public String createTime;
}
