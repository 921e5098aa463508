/*
 * Turns IResponseListener calls into onSuccess or onError: only a flag of exactly "S" means
 * success, any other flag including null gives code "4005", and a network error gives "4202" with
 * its message.
 */
package com.ixmeto.sdk.config;

import android.app.Activity;
import android.text.TextUtils;

import com.mr.http.error.MR_VolleyError;

public abstract class DefaultResponse<T extends BaseModel> implements IResponseListener<T> {

	@Override
	public void onResponse(Activity context, String flag, String errorMsg, T model) {
		if (TextUtils.equals(flag, "S"))
			onSuccess(model);
		else
			onError("4005", errorMsg);
	}

	public void onError(String code, String msg) {
	}

	@Override
	public void onErrorResponse(Activity mActivity, T model, MR_VolleyError error) {
		onError("4202", error.getMessage());
	}

	public abstract void onSuccess(T model);
}
