// Stand-in for the UePay (GaldeRio) SDK: the API interface its GaldeRioApiImpl implements.
package com.galderio.sdk;

import com.galderio.sdk.base.BaseRequest;

public interface GaldeRioApi {
    int openGaldeRio();

    int sendPayReq(BaseRequest req, GaldeRioCallback cb);

    int sendReq(BaseRequest req, GaldeRioCallback cb);

    boolean hasGaldeRioInstalled();

    void detach();
}
