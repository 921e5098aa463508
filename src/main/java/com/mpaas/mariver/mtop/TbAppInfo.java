/*
 * Holds a mini app's id, version and app key as plain public fields.
 */
package com.mpaas.mariver.mtop;

/**
 * mini信息
 * 
 */
public class TbAppInfo {
    public String appId;
    public String version;
    public String appKey;
}
