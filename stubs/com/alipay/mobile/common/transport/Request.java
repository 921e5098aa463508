// Stand-in for the mPaaS transport request: can be cancelled.
package com.alipay.mobile.common.transport;

public class Request {
    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
