/*
 * Four fixed https base addresses; unlike Config.CONFIG_WEB_URL these are final and cannot be
 * reassigned at run time.
 */
package com.ixmeto.sdk.config;

/**
 * 各环境的请求地址
 */
public class Environment {
	public static final String BU = "https://api.payment.example/w/";
    public static final String CU = "https://integration.payment.example/w/";
    public static final String QU = "https://qa.payment.example/w/";
    public static final String DU = "https://dev.payment.example/w/";
}
