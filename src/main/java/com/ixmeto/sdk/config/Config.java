/*
 * Mutable static settings; TransferActivity passes LOCALES to the pay dialog.
 */
package com.ixmeto.sdk.config;

public class Config {
	// 网络请求地址
	public static String CONFIG_WEB_URL = "http://dev.payment.example:8080/w/";
	public static String CONFIG_WEB_URL_SUFFIX = "";
	// 当前语言
	public static String LOCALES = Locales.Zh;
}
