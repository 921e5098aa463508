/*
 * Receives payment results; DocPay passes each side a JSONObject holding a _REJCODE string.
 */
package com.mo.doc.pay.callback;

public interface OnPayCallBack {

    void onFailure(Object o);

    void onSuccess(Object o);
}
