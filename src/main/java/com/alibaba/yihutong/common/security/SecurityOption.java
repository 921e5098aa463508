/*
 * Enumerates three security options, each holding a lowercase text description.
 */
package com.alibaba.yihutong.common.security;

/**
 * 支持的安全系统
 */
public enum SecurityOption {
    NONE("none"),
    MPAAS("mpaas"),
    SYSTEM("system");

    private String securityDesc;

    SecurityOption(String desc) {
        securityDesc = desc;
    }
}
