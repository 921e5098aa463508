/*
 * Serializable, @Keep holder for a face setting given as two strings, value and effect.
 */
package com.alibaba.yihutong.common.net.face.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class FaceConfig implements Serializable {
    public String value;
    public String effect;
}
