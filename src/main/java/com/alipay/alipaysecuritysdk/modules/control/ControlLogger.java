package com.alipay.alipaysecuritysdk.modules.control;

import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;

import java.util.Map;

/**
 * 控制面埋点相关 Util
 */
public final class ControlLogger {
    /**
     * 采样ログの記録を含める
     * @param caller 调用来源
     * @param errorCode 错误码
     * @param extInfos 扩展参数
     */
    public static void log(String caller, String errorCode, Map<String, String> extInfos) {
        int log_limit = GlobalConfig.getGlobalSwitch("stee_control_config", "log_limit", 0);
        StatReporter.report(caller, errorCode, extInfos, log_limit);
    }
}
