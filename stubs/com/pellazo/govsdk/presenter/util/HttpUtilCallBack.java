// Stand-in for the BNU pay SDK (com.pellazo.govsdk): the OkHttp callback HttpUtil's calls answer.
package com.pellazo.govsdk.presenter.util;

import okhttp3.Callback;

public abstract class HttpUtilCallBack implements Callback {
}
