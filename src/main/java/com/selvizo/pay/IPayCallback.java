/*
 * Single-method listener through which PayManager returns every outcome, including its own
 * validation errors.
 */
package com.selvizo.pay;

import com.selvizo.pay.bean.PayResultBean;

/**
 * Receives the outcome of one {@link PayManager#pay} call, on the main thread.
 */
public interface IPayCallback {
    void onResult(PayResultBean result);
}
