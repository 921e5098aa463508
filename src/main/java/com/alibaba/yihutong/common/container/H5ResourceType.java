/*
 * Marks whether H5 content comes from offline or online resources.
 */
package com.alibaba.yihutong.common.container;

public enum H5ResourceType {
    /**
     * 离线资源
     */
    OFFLINE,

    /**
     * 在线资源
     */
    ONLINE,
}
