package com.sensetime.ssidmobile.sdk.liveness.interactive.model;

/**
 * 结果状态码
 */
public @interface ResultCode {
    /** 正常状态，继续检测*/
    int OK = 100;
    /** 人脸丢失*/
    int FACE_LOST = 101;
    /** 人脸变化*/
    int FACE_CHANGE = 102;
    /** Hack请求*/
    int HACK = 103;
    /** 单个动作检测超时*/
    int TIME_OUT = 104;
    /** 等待人脸进入框内超时*/
    int READY_TIME_OUT = 105;
    /** 系统错误*/
    int SYSTEM_ERROR = 106;
    /** colorful 检测失败*/
    int COLORFUL_FAILURE = 107;
}
