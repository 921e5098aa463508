/*
 * Serializable carrier that bundles a data string with optional page, activity and redirect-URL
 * fields, so they can be handed around as one object.
 */
package com.alibaba.yihutong.common.h5plugin.ipc;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * @Desc: 透传参数
 */
@Keep
public class TransmitParam implements Serializable {

    public String dataStr;
    public String redirectUrl;
    public String pageName;
    public String activityName;

    public TransmitParam(){
    }

    public TransmitParam(String dataStr){
        this.dataStr = dataStr;
    }



    /**
     * Leaves redirectUrl null; only the other three fields are set.
     */
    public TransmitParam(String dataStr, String pageName, String activityName){
        this.dataStr = dataStr;
        this.pageName = pageName;
        this.activityName = activityName;
    }

}
