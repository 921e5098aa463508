/*
 * Holds the SDK configuration in plain mutable fields: credentials, debug flag, the business
 * parameter map and the completion callback. Setters replace values without checks, and onFinish
 * hands a result map to whichever callback is current.
 */
package com.pellazo.govsdk.core;

import java.util.Map;

/**
 * 功能描述：此类设置 SDK 的相关属性
 */
public class SdkInstance {

    /*
    * AppID  开发者ID
    * */
    public String AppID;
    /*
    * AppSecretKey  开发者密匙
    * */
    public String AppSecretKey;
    /*
    * DebugMode  是否为调试模式
    * */
    public Boolean DebugMode;
    /*
    * Data   传递的业务参数
    * */
    public Map Data;
    /**
     * Starts as a default SdkCallClient so onFinish has a target before setFinish is ever called.
     */
    private SdkCallClient SdkCallClient = new SdkCallClient();

    /**
     * 初始化参数，赋值预处理
     * @param AppID
     * @param AppSecretKey
     */
    public void initialize(String AppID,String AppSecretKey){
        this.AppID = AppID;
        this.AppSecretKey = AppSecretKey;
    }

    public String getAppID(){
        return AppID;
    }

    public String getAppSecretKey(){
        return AppSecretKey;
    }

    public Boolean getDebug(){
        return DebugMode;
    }

    public Map getParams(){
        return Data;
    }

    public void onFinish(Map _Result){
        SdkCallClient.onFinish(_Result);
    }

    /**
     * 设置调试模式
     * @param setDebug
     */
    public void setDebug(Boolean setDebug){
        this.DebugMode = setDebug;
    }

    public void setFinish(SdkCallClient SdkCallClient){
        this.SdkCallClient = SdkCallClient;
    }

    /**
     * 设置其他业务数据
     * @param _HashMap
     */
    public void setParams(final Map _HashMap){
        // Keeps the caller's map by reference, so later changes the caller makes to it show up in
        // getParams.
        this.Data=_HashMap;
    }

}
