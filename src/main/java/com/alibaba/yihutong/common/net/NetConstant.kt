package com.alibaba.yihutong.common.net

/** 设备与人员不匹配，重置设备 */
const val RESET_DEVICE = 1000021

/** 设备未通过 */
const val UNTRUSTED_DEVICE = 1000004

/** 密码已重置，重新登录 */
const val PASS_RESET = 1000004

/**
 * 请求 token 无效，重登
 */
const val ERROR_TOKEN_INVALID = 401
