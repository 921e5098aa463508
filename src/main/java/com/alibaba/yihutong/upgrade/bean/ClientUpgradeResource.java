/*
 * Wraps a ClientUpgradeRes together with either a message or a silent flag; the constructor used
 * decides which one is set, and the other keeps its default of null or false. toString reads three
 * fields of the answer and prints null for each of them when the answer itself is null.
 */
package com.alibaba.yihutong.upgrade.bean;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

/**
 * An upgrade-check answer with the context it came in, written out for the logs.
 */
public class ClientUpgradeResource {
    private final ClientUpgradeRes res;
    private String msg;
    private boolean silent;

    public ClientUpgradeResource(ClientUpgradeRes res) {
        this.res = res;
    }

    public ClientUpgradeResource(ClientUpgradeRes res, String msg) {
        this.res = res;
        this.msg = msg;
    }

    public ClientUpgradeResource(ClientUpgradeRes res, boolean silent) {
        this.res = res;
        this.silent = silent;
    }

    @Override
    public String toString() {
        return "ClientUpgradeResource{resultStatus=" + (res == null ? null : res.resultStatus)
                + ", upgradeVersion=" + (res == null ? null : res.upgradeVersion)
                + ", guideMemo=" + (res == null ? null : res.guideMemo)
                + ", msg=" + msg + ", silent=" + silent + '}';
    }
}
