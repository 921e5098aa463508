/*
 * Extracts an archive by handing the source and target paths to the dynamic-release processor
 * behind a ProcessServiceConnection. The target directory is created first, and the connection is
 * released whatever the outcome.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.patch;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process.ProcessServiceConnection;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mpaas.bundle.record.ZipFileRecord;
import com.alipay.mpaas.bundle.zip.ISevenZHandler;
import com.alipay.mpaas.bundle.zip.ZipHandler;

import java.io.File;

public class UC7ZHandler extends ZipHandler implements ISevenZHandler {

    private Context mContext;

    public UC7ZHandler(Context context) {
        mContext = context;
    }

    @Override
    public boolean is7zFile(File file) {
        throw new RuntimeException("Method Stub!");
    }

    @Override
    public ZipFileRecord unzip(File srcZipFile, File targetDirectory) throws Exception {
        // A connection is requested for each call and released in the finally block, so it is
        // returned even when mkdirs, the remote call or the failure check throws.
        ProcessServiceConnection conn = ProcessServiceConnection.request(mContext);
        try {
            if (!targetDirectory.exists()) {
                // A failed mkdirs is only logged, not thrown; the remote unzip still runs and its
                // own result decides success.
                boolean bRet = targetDirectory.mkdirs();
                TraceLogger.d("DynamicRelease", "mkdirs(" + targetDirectory + "), bRet=" + bRet);
            }

            // Both paths cross the connection as absolute strings; a false result is turned into
            // an exception just below.
            boolean bRet = conn.getDynamicReleaseProcessor().unzip(srcZipFile.getAbsolutePath(), targetDirectory.getAbsolutePath());
            TraceLogger.d("DynamicRelease", "unzip(zipFile=" + srcZipFile + ", tarPath=" + targetDirectory + "), bRet=" + bRet);
            if (!bRet) {
                throw new Exception("unzip failed: zipFile=" + srcZipFile + ", tarPath=" + targetDirectory);
            }

            // Returns null when the remote unzip succeeds; a reported failure is thrown above.
            return null;
        } finally {
            ProcessServiceConnection.release(mContext, conn);
        }
    }
}
