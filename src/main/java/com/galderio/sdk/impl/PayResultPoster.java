/*
 * Carries one result code and message to the main thread. Which callback receives them is decided
 * only when run executes.
 */
package com.galderio.sdk.impl;

class PayResultPoster
  implements Runnable
{
  final PayResultCallback resultCallback;
  final String retCode;
  final String retMsg;
  
  @Override
  public void run()
  {
    // The callback is read at run time, so it goes to whichever callback the latest send stored.
    // It is skipped if that field is null.
    if (resultCallback.apiImpl.callback != null) {
      resultCallback.apiImpl.callback.payResult(retCode, retMsg);
    }
  }
  
  PayResultPoster(PayResultCallback resultcallback, String ret_code, String ret_msg)
  {
    resultCallback = resultcallback;
    retCode = ret_code;
    retMsg = ret_msg;
  }
}
