/*
 * Subclass of ZFileOutputStream that wraps each of the three write overloads with per-bizType
 * counters and a timing event sent to the shared UniformStorageStatisManager. Each write bumps a
 * counter before the underlying write and bumps a second counter only if that write throws.
 * Elapsed time is reported only after a successful write. Failures surface as an IOException
 * wrapping the original error, thrown through sneakyThrow because the overrides declare no checked
 * exceptions. bizType is a public field the caller sets, and it is passed on as is at each write,
 * even when unset.
 */
package com.alipay.android.phone.mobilesdk.storage.file;

import android.os.SystemClock;

import com.alipay.android.phone.mobilesdk.storage.UniformStorageMethodTimeoutParam;
import com.alipay.android.phone.mobilesdk.storage.UniformStorageStatisManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 新增了业务统计功能
 *
 */
public class UniformFileOutputStream extends ZFileOutputStream {
    /**
     * Runtime class name, so a subclass reports its own name in timing events.
     */
    private String tag = getClass().getName();
    public String bizType;

    private UniformStorageStatisManager storageStatisManager = UniformStorageStatisManager.getInstance();

    public UniformFileOutputStream(File file) throws FileNotFoundException {
        super(file);
    }

    public UniformFileOutputStream(File file, boolean append)
            throws FileNotFoundException {
        super(file, append);
    }

    public UniformFileOutputStream(FileDescriptor fd) {
        super(fd);
    }

    public UniformFileOutputStream(String path) throws FileNotFoundException {
        super(path);
    }

    public UniformFileOutputStream(String path, boolean append)
            throws FileNotFoundException {
        super(path, append);
    }

    @Override
    public void close() {
        // Plain pass-through; closing is neither counted nor timed.
        super.close();
    }

    @Override
    public void write(byte[] buffer) {
        // Elapsed realtime is monotonic, so the measured span is unaffected by wall-clock changes.
        long start = SystemClock.elapsedRealtime();
        try {
            storageStatisManager.incrementAndGet(bizType, 1, 2);
            try{
                super.write(buffer);

            } catch (Throwable e) {
                storageStatisManager.incrementAndGet(bizType, 1, 3);
                // Wrapping here means the outer catch rethrows an IOException whose cause is the
                // original error, and the timing event below is skipped.
                throw new IOException(e);
            }

            UniformStorageMethodTimeoutParam timeoutParam = new UniformStorageMethodTimeoutParam();
            long spendTime = SystemClock.elapsedRealtime() - start;
            timeoutParam.spendTime = spendTime;
            timeoutParam.bizType = bizType;
            timeoutParam.className = tag;
            timeoutParam.methodName = "write";
            // methodParamNum and methodParamType identify which overload was timed; the
            // three-argument form uses byte[]##int##int.
            timeoutParam.methodParamNum = 1;
            timeoutParam.methodParamType = "byte[]";
            storageStatisManager.methodInvokeTimeEvent(timeoutParam);

        } catch (Throwable ex) {
            // Also rethrows, unchanged, any failure from the counter or timing calls themselves.
            throw sneakyThrow(ex);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        long start = SystemClock.elapsedRealtime();
        try {
            storageStatisManager.incrementAndGet(bizType, 1, 2);
            try {
                super.write(buffer, offset, count);
            } catch (Throwable e) {
                storageStatisManager.incrementAndGet(bizType, 1, 3);
                throw new IOException(e);
            }
            UniformStorageMethodTimeoutParam timeoutParam = new UniformStorageMethodTimeoutParam();
            long spendTime = SystemClock.elapsedRealtime() - start;
            timeoutParam.spendTime = spendTime;
            timeoutParam.bizType = bizType;
            timeoutParam.className = tag;
            timeoutParam.methodName = "write";
            timeoutParam.methodParamNum = 3;
            timeoutParam.methodParamType = "byte[]##int##int";
            storageStatisManager.methodInvokeTimeEvent(timeoutParam);

        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    @Override
    public void write(int oneByte)
    {
        long start = SystemClock.elapsedRealtime();
        try {
            storageStatisManager.incrementAndGet(bizType, 1, 2);
            try {
                // Only the low eight bits of oneByte are written, per the OutputStream contract.
                super.write(oneByte);
            } catch (Throwable e) {
                storageStatisManager.incrementAndGet(bizType, 1, 3);
                throw new IOException(e);
            }
            UniformStorageMethodTimeoutParam timeoutParam = new UniformStorageMethodTimeoutParam();
            long spendTime = SystemClock.elapsedRealtime() - start;
            timeoutParam.spendTime = spendTime;
            timeoutParam.bizType = bizType;
            timeoutParam.className = tag;
            timeoutParam.methodName = "write";
            timeoutParam.methodParamNum = 1;
            timeoutParam.methodParamType = "int";
            storageStatisManager.methodInvokeTimeEvent(timeoutParam);

        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
