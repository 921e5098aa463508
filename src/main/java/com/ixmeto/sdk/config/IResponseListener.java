/*
 * Callback pair for one request: onResponse carries the reply's flag and error text,
 * onErrorResponse a MR_VolleyError.
 */
package com.ixmeto.sdk.config;

import android.app.Activity;

import com.mr.http.error.MR_VolleyError;

public interface IResponseListener<T extends BaseModel> {

    void onResponse(Activity mActivity, String flag, String errorMsg, T model);

    void onErrorResponse(Activity mActivity, T model, MR_VolleyError error);
}
