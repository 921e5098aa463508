/*
 * Values of the intent's "mode" extra, matched exactly and case-sensitively by TransferActivity.
 */
package com.ixmeto.sdk.config;

public class Mode {
	// 显示支付方式选择列表
	public static final String PAYMENT = "Payment";
	// 按传入的支付方式直接支付
	public static final String POLYMERIC = "Polymeric";
}
