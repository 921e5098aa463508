package com.sensetime.ssidmobile.sdk.liveness;

/**
 * 日志输出接口
 */

public interface OnLogsListener {
    /**
     * 发生日志时的回调
     *
     * @param level 日志等级
     * @param msg   日志内容
     */
    void onLogs(int level, String msg);
}
