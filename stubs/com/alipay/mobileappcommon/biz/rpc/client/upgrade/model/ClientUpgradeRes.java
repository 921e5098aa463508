// Stand-in for the mPaaS upgrade-check answer (filled from the gateway's JSON).
package com.alipay.mobileappcommon.biz.rpc.client.upgrade.model;

public class ClientUpgradeRes {
    /** 202 optional, 203/206 forced, 204 remind later; any other value means no new version. */
    public Integer resultStatus;
    public String upgradeVersion;
    public String guideMemo;
}
