/*
 * Every call to getDevSecInfo ignores its arguments and throws APSecException with
 * UNSUPPORTED_FUNCTION, never returning a string.
 */
package com.alipay.alipaysecuritysdk.face;

import com.alipay.alipaysecuritysdk.common.exception.APSecException;
import com.alipay.alipaysecuritysdk.common.exception.APSecExceptionEnums;

public class APDevSecInfo
{
    public static String getDevSecInfo(String appName, int scene)
        throws APSecException
    {
        throw new APSecException(APSecExceptionEnums.UNSUPPORTED_FUNCTION);
    }
}
