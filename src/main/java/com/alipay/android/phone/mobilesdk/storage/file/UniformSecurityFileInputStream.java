/*
 * Subclass of ZSecurityFileInputStream, built from a file and a ContextWrapper, that wraps the
 * three read overloads the same way. Each read bumps a counter before reading and bumps a second
 * counter only when the read throws. After a successful read it sends a timing event with the
 * bizType, class name and method name. Failures come out as an IOException wrapping the original
 * error, rethrown through sneakyThrow because the overrides declare no checked exceptions.
 * available and skip pass straight through with no counting or timing, and the public bizType
 * field is read at each call.
 */
package com.alipay.android.phone.mobilesdk.storage.file;

import android.content.ContextWrapper;
import android.os.SystemClock;

import com.alipay.android.phone.mobilesdk.storage.UniformStorageMethodTimeoutParam;
import com.alipay.android.phone.mobilesdk.storage.UniformStorageStatisManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 新增了业务统计功能
 *
 */
public class UniformSecurityFileInputStream extends ZSecurityFileInputStream {
    /**
     * Runtime class name, reported as className in every timing event.
     */
    private String tag = getClass().getName();
    public String bizType;

    private UniformStorageStatisManager storageStatisManager = UniformStorageStatisManager.getInstance();

    public UniformSecurityFileInputStream(File file, ContextWrapper contextWrapper) throws FileNotFoundException {
        super(file, contextWrapper);
    }

    @Override
    public int available() {
        return super.available();
    }

    @Override
    public long skip(long byteCount) {
        return super.skip(byteCount);
    }

    @Override
    public int read() {
        long start = SystemClock.elapsedRealtime();
        try {
            storageStatisManager.incrementAndGet(bizType, 1, 0);
            // The initial 0 is never returned: it is overwritten, or the method throws.
            int mReturn = 0;
            try {
                // Returns the byte as 0 to 255, or -1 at end of stream, per the InputStream
                // contract; -1 is still counted and timed as a normal read.
                mReturn = super.read();
            } catch (Throwable e) {
                storageStatisManager.incrementAndGet(bizType, 1, 1);
                throw new IOException(e);
            }
            // This no-argument overload leaves methodParamNum and methodParamType at their
            // defaults, unlike the other two.
            UniformStorageMethodTimeoutParam timeoutParam = new UniformStorageMethodTimeoutParam();
            long spendTime = SystemClock.elapsedRealtime() - start;
            timeoutParam.spendTime = spendTime;
            timeoutParam.bizType = bizType;
            timeoutParam.className = tag;
            timeoutParam.methodName = "read";
            storageStatisManager.methodInvokeTimeEvent(timeoutParam);
            return mReturn;
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    @Override
    public int read(byte[] buffer) {
        long start = SystemClock.elapsedRealtime();
        try {
            storageStatisManager.incrementAndGet(bizType, 1, 0);
            int mReturn = 0;
            try {
                // The count of bytes read, or -1 at end of stream, is passed back unchanged; the
                // stats do not record how many bytes came back.
                mReturn = super.read(buffer);
            } catch (Throwable e) {
                storageStatisManager.incrementAndGet(bizType, 1, 1);
                throw new IOException(e);
            }
            UniformStorageMethodTimeoutParam timeoutParam = new UniformStorageMethodTimeoutParam();
            long spendTime = SystemClock.elapsedRealtime() - start;
            timeoutParam.spendTime = spendTime;
            timeoutParam.bizType = bizType;
            timeoutParam.className = tag;
            timeoutParam.methodName = "read";
            timeoutParam.methodParamNum = 1;
            timeoutParam.methodParamType = "byte[]";
            storageStatisManager.methodInvokeTimeEvent(timeoutParam);
            return mReturn;

        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        long start = SystemClock.elapsedRealtime();
        try {
            storageStatisManager.incrementAndGet(bizType, 1, 0);
            int mReturn = 0;
            try {
                mReturn = super.read(buffer, offset, count);
            } catch (Throwable e) {
                storageStatisManager.incrementAndGet(bizType, 1, 1);
                throw new IOException(e);
            }
            UniformStorageMethodTimeoutParam timeoutParam = new UniformStorageMethodTimeoutParam();
            long spendTime = SystemClock.elapsedRealtime() - start;
            timeoutParam.spendTime = spendTime;
            timeoutParam.bizType = bizType;
            timeoutParam.className = tag;
            timeoutParam.methodName = "read";
            timeoutParam.methodParamNum = 3;
            timeoutParam.methodParamType = "byte[]##int##int";
            storageStatisManager.methodInvokeTimeEvent(timeoutParam);
            return mReturn;

        } catch (Throwable ex) {
            // Rethrows the wrapping IOException, or any error from the stats calls, without
            // wrapping it again.
            throw sneakyThrow(ex);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
