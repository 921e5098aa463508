/*
 * Declares two native byte-reading methods; loading the class first runs LivenessEngine.init() in
 * its static initializer.
 */
package com.alipay.alipaysecuritysdk.common.tool;

import java.io.InputStream;

import pc.LivenessEngine;

public class DownloadTool
{
    static
    {
        LivenessEngine.init();
    }

    public static native byte[] readFileFromUrl(String paramString);

    private static native byte[] getBytesByInputStream(InputStream paramInputStream);
}
