/*
 * Describes a payment request whose validity test looks only at whether fields are null. extData
 * is never checked, so it is optional.
 */
package com.galderio.sdk.api;

import com.galderio.sdk.base.RequestType;
import com.galderio.sdk.base.BaseRequest;

/**
 * 授权其他应用扣款。
 */
public class PayRequest extends BaseRequest {

	public String appId;
    public String nonceStr;
    public String prepayid;
    public String paySign;
    public String signType;
    public String timeStamp;
    public String extData;

	@Override
	public boolean checkValueEmpty() {
		boolean empty = false;
		// Only null is tested, so an empty string still passes. The result is true only when
		// appId, prepayid, nonceStr, timeStamp, paySign and signType are all non-null.
		if ((this.appId != null) && (this.prepayid!= null) && 
			(this.nonceStr != null) && (this.timeStamp != null) && 
			(this.paySign != null) && (this.signType != null)) {
			empty = true;
		} else {
			empty = false;
		}
		return empty;
	}

	@Override
	public RequestType getReqType() {
		return RequestType.PAY;
	}
}
