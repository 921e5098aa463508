/*
 * Receives results from the remote app over binder and hands them to the main thread, so the
 * caller's callback never runs on a binder thread.
 */
package com.galderio.sdk.impl;

import galderio.remote.service.aidl.IGaldeRioCallback;

class PayResultCallback
  extends IGaldeRioCallback.Stub
{
  final GaldeRioApiImpl apiImpl;
  
  @Override
  public void onResult(String ret_code, String ret_msg)
  {
    String.format("onResult ret_code:%s, ret_msg:%s", new Object[] { ret_code, ret_msg });
    // Posting to apiImpl's main-looper handler moves delivery off the binder thread that invoked
    // onResult.
    apiImpl.handler.post(new PayResultPoster(this, ret_code, ret_msg));
  }
  
  PayResultCallback(GaldeRioApiImpl uepayapiimpl)
  {
    apiImpl = uepayapiimpl;
  }
}
