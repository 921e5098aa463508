/*
 * String constants naming network kinds; the annotation itself is kept only in source, not in
 * compiled classes.
 */
package com.alibaba.yihutong.common.utils.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NetType {
    String CMNET = "CMNET";
    String CMWAP = "CMWAP";
    String WIFI = "WIFI";
    String AUTO = "AUTO";
    String NONE = "NONE";
}
