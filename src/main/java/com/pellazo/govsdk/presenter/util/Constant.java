/*
 * Holds shared static SDK settings: one SdkInstance plus base URLs, domains and an app scheme that
 * other SDK classes read directly.
 */
package com.pellazo.govsdk.presenter.util;

import com.pellazo.govsdk.core.SdkInstance;

/**
 * @navigationName: sdk静态常量
 */
public class Constant {
    public static SdkInstance sdkInstance = new SdkInstance();

    public static String PROD_URL = "https://online.bank.example/mba/";
    public static String PROD_DOMAIN = "online.bank.example";
    public static String SIT_URL = "https://203.0.113.10/mba/";
    public static String SIT_DOMAIN = "203.0.113.10";
    public static String LOCAL_URL = "http://192.168.1.210:8090/mba/";
    public static String BASE_DOMAIN = "online.bank.example";
    public static String BASE_URL = "https://online.bank.example/mba/";
    /**
     * Built once when the class initializes, so later changes to BASE_URL do not change this
     * value.
     */
    public static String checkSDKSecret = BASE_URL + "bnupaySDK.do?RestJson=Y&ActionMethod=checkSDKSecret";
    public static String BNU_APP_SCHEME = "bnuapp://COMPAY";
}
