/*
 * Serializable event carrying the URL of a page that loaded.
 */
package com.alibaba.yihutong.common.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PageLoadJsEvent implements Serializable {
    public String url;
}
