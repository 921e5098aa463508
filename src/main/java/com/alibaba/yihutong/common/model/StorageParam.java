/*
 * Public fields with no accessors or defaults, so any field the request leaves out stays null.
 */
package com.alibaba.yihutong.common.model;

/**
 * A page's save or read request: the key, the value to save, and where ("app" keeps it in memory,
 * anything else in the KV store).
 */
public class StorageParam {
    public String key;
    public String value;
    public String type;
}
