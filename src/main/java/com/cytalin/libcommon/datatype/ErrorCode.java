package com.cytalin.libcommon.datatype;

/**
 * Errcode 统一定义
 */

public class ErrorCode {

    // 内部错误码
    public static final int ERROR_601 = -601; // 不支持
    public static final int ERROR_604 = -604; // 从通信层收到了非预期的回包

    // 通用错误码
    public static final int SUCCESS = 0;

    /**
     * All codes are negative so that zero alone means success.
     */
    public static final int ERROR_701 = -701; // 解密失败

    public static final int ERROR_10000 = -10000; // 无法识别账号密码
    public static final int ERROR_10004 = -10004; // userid过期
    public static final int ERROR_10005 = -10005; // permission denied
    /**
     * Shares its comment with the code above it but is a distinct value.
     */
    public static final int ERROR_10006 = -10006; // permission denied
    public static final int ERROR_10007 = -10007; // 密码错误过多
    public static final int ERROR_10008 = -10008; // 账号过期
    public static final int ERROR_10009 = -10009; // 账号在别处登录
    public static final int ERROR_10012 = -10012; // token过期
    public static final int ERROR_10013 = -10013; // 操作过于频繁；发送验证码过多、忘记密码、密码错误过多
    public static final int ERROR_10014 = -10014; // 调用SDK个数已达上限
    public static final int ERROR_10015 = -10015; // 密码格式校验失败
    public static final int ERROR_10016 = -10016; // 验证码格式校验失败

    public static final int ERROR_11101 = -11101; // 借款时发现不在开放借款时间内
    public static final int ERROR_11103 = -11103; // 借款时发现借款金额大于剩余总额
    public static final int ERROR_22008 = -22008; // 预约态车辆，又想解锁又想还车。要锁车再解锁。

    // olive internal errcode
    public static final int ERROR_1101700 = -1101700; // supplier失败非unauthorised
    /**
     * Only this supplier failure signs the account out; the one above does not.
     */
    public static final int ERROR_1101701 = -1101701; // supplier失败unauthorised, 退出账号
    public static final int ERROR_1101702 = -1101702; // 刚存的数据读不出来
    public static final int ERROR_1101703 = -1101703; // 磁盘空间不足
}
