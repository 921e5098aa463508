/*
 * Serializable holder for a liveness image and its signature, received through EventManager and
 * returned to H5 pages by the face-detect plugin.
 */
package com.alibaba.yihutong.common.h5plugin.requestAuth;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class FacialResult implements Serializable {
    public String img;
    public String imgSign;

    public FacialResult() {

    }

    public FacialResult(String img) {
        this.img = img;
    }

    public FacialResult(String img, String imgSign) {
        this.img = img;
        this.imgSign = imgSign;
    }
}
