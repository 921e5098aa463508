package com.galderio.sdk.api;

import com.galderio.sdk.base.RequestType;
import com.galderio.sdk.base.BaseRequest;

/**
 * 授权其他应用访问登录信息
 */
public class AuthRequest extends BaseRequest {

	// 申请的APPID
	public String appId;
	public String scope;
	// 用于保持请求和回调的状态，授权请求或原样带回 
	public String state;

	@Override
	public boolean checkValueEmpty() {
		boolean empty = false;
		// appId and scope must both pass check for this to return true.
		if (check(this.appId) && check(this.scope)) {
			empty = true;
		} else {
			empty = false;
		}
		return empty;
	}

	@Override
	public RequestType getReqType() {
		return RequestType.AUTH;
	}
}
