// Stand-in for the BNU pay SDK (com.pellazo.govsdk): the outcome of a bank server call.
package com.pellazo.govsdk.presenter.util;

public interface HttpApiListener {
    void success(HttpApiUtil httpApiUtil);

    void failrure(HttpApiUtil httpApiUtil);
}
