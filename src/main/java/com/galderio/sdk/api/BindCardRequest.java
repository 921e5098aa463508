/*
 * Describes a bind-card request for other apps and reports whether its five required fields all
 * pass the inherited check, returning true only when every one does.
 */
package com.galderio.sdk.api;

import com.galderio.sdk.base.RequestType;
import com.galderio.sdk.base.BaseRequest;

/**
 * 授权其他应用绑卡基本信息。
 */
public class BindCardRequest extends BaseRequest {

	public String appId;
	public String openId;
	public String timestamp;
	public String grantType;
	public String sign;

	@Override
	public boolean checkValueEmpty() {
		boolean empty = false;
		// The whole conjunction must hold for a true result, so a single failing field such as a
		// missing sign yields false.
		if (!(check(this.appId) && check(this.openId) &&
			  check(this.timestamp) && check(this.grantType) && check(this.sign)
			)) {
			empty = false;
		} else {
			empty = true;
		}
		return empty;
	}

	@Override
	public RequestType getReqType() {
		return RequestType.BINDCARD;
	}
}
