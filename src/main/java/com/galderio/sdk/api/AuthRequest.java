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
		// && binds tighter than ||, so a state that passes check is enough for this to return true
		// on its own.
		if (check(this.appId) && check(this.scope) || check(this.state)) {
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
