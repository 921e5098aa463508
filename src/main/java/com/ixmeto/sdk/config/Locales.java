/*
 * Language codes "ZH" and "EN"; Config.LOCALES holds one, starting with Zh.
 */
package com.ixmeto.sdk.config;

public class Locales {
	// 中文
	public static final String Zh = "ZH";
	// 英文
	public static final String En = "EN";
}
