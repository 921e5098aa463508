package com.pellazo.govsdk.core;

import android.content.Context;

import java.util.Map;

/**
 * 父类，设置 SDK 的相关属性
 */
public class SdkDirector {

    private SdkBuilder sdkBuilder;
    private static SdkDirector sdkDirector;

    private SdkDirector(SdkBuilder sdkBuilder){
        this.sdkBuilder = sdkBuilder;
    }

    /**
     * 单例模式
     * @param sdkBuilder
     * @return
     */
    public static SdkDirector getInstance(SdkBuilder sdkBuilder){
        // Only the first call builds the instance; later calls return it and ignore their
        // sdkBuilder argument, so the builder can never be swapped after that.
        if(sdkDirector == null){
            sdkDirector = new SdkDirector(sdkBuilder);
        }
        return sdkDirector;
    }

    /**
     * 初始化开发者分配的秘钥
     * (必选)
     * @param AppID 开发者ID
     * @param AppSecretKey 开发者密匙
     * @return
     */
    public SdkDirector initialize(String AppID,String AppSecretKey){
        sdkBuilder.initialize(AppID,AppSecretKey);
        // Returns the shared singleton rather than this, which are the same object because the
        // constructor is private and only called from getInstance.
        return sdkDirector;
    }

    /**
     * 设置是否为调试模式
     * (可选)
     * @param setDebug
     * @return
     */
    public SdkDirector setDebug(Boolean setDebug){
        sdkBuilder.setDebug(setDebug);
        return sdkDirector;
    }

    /**
     * 设置回调函数
     * @param SdkCallClient
     * @return
     */
    public SdkDirector setFinish(SdkCallClient SdkCallClient){
        sdkBuilder.setFinish(SdkCallClient);
        return sdkDirector;
    }

    /**
     * 设置传递的参数
     * (必选)
     * 所有输入参数Key，必须与输入参数列表备注(key)一致
     * @param _HashMap
     * @return
     */
    public SdkDirector setParams(Map _HashMap){
        // The map is stored by reference; later changes by the caller are seen when createOrder
        // reads the parameters.
        sdkBuilder.setParams(_HashMap);
        return sdkDirector;
    }

    /**
     * 创建订单
     * @param mContext
     */
    public void createOrder(Context mContext){
        sdkBuilder.createOrder(mContext);
    }

}
