// Stand-in for the mPaaS Nebula adapter: MpaasNebulaUpdateCallback, the end of MPNebula.updateAllApp.
package com.mpaas.nebula.adapter.api;

public class MpaasNebulaUpdateCallback {
    public void onResult(boolean success, boolean isLimit) {
    }
}
