package com.sensetime.ssidmobile.sdk.liveness.model.config;

import android.os.Parcelable;

import com.sensetime.ssidmobile.sdk.liveness.model.STException;

/**
 * 算法参数配置
 */

public interface IConfig extends Parcelable {
    /**
     * 检查配置参数
     * @return true 正常
     * @throws STException 参数错误
     */
    boolean check() throws STException;

}
