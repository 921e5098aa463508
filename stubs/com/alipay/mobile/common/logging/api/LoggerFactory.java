// Stand-in for the mPaaS LoggerFactory: trace and behaviour loggers that write to android.util.Log, the log context and process info.
package com.alipay.mobile.common.logging.api;

import com.alipay.mobile.common.logging.api.behavor.BehavorLogger;
import com.alipay.mobile.common.logging.api.trace.TraceLogger;

public class LoggerFactory {
    public static final String TAG = "mPaaSLogger";

    private static final TraceLogger TRACE_LOGGER = new TraceLogger();
    private static final BehavorLogger BEHAVOR_LOGGER = new BehavorLogger();
    private static final LogContext LOG_CONTEXT = new LogContext();
    private static final ProcessInfo PROCESS_INFO = new ProcessInfo();

    public static TraceLogger getTraceLogger() {
        return TRACE_LOGGER;
    }

    public static BehavorLogger getBehavorLogger() {
        return BEHAVOR_LOGGER;
    }

    public static LogContext getLogContext() {
        return LOG_CONTEXT;
    }

    public static ProcessInfo getProcessInfo() {
        return PROCESS_INFO;
    }
}
