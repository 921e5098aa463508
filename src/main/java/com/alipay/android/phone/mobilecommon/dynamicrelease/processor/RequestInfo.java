/*
 * Carries one dynamic-release request's parameters and the transport requests it has sent, so they
 * can be cancelled together.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;
import com.alipay.mobile.common.transport.Request;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RequestInfo {
    public int when;
    public String trigger;
    public List<Integer> types;
    public List<String> resIds;
    public int token;
    public String clientPosition;
    public IDynamicReleaseCallback callback = null;
    // 以弱引用持有已发出的请求，用于统一取消
    private List<WeakReference<Request>> requestList = new ArrayList<>();

    /**
     * Cancels every request still reachable and skips those already collected. The list is never
     * cleared.
     */
    public synchronized void cancelRequest(){
        for (WeakReference<Request> reference : requestList) {
            if (reference != null ){
                Request request = reference.get();
                if (request != null){
                    request.cancel();
                }
            }
        }
    }

    /**
     * Stores only a weak reference, so tracking does not keep a request alive; it is synchronized
     * with cancelRequest.
     */
    public synchronized void holdRequest(Request request){
        requestList.add(new WeakReference<Request>(request));
    }
}
