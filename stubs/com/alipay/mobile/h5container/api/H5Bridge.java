// Stand-in for the mPaaS Nebula H5 container: H5Bridge, sends native events to a page's JS.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5Bridge {
    /** Fires a DOM event named action on the page's document, with data as the event's data. */
    void sendDataWarpToWeb(String action, JSONObject data, H5CallBack callBack);
}
