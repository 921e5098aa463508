// Stand-in for the mPaaS Nebula H5 container: H5AppCenterPresetProvider, the app's preset offline packages.
// No member of it is called by the app's code; this container loads no offline package.
package com.alipay.mobile.nebula.provider;

public interface H5AppCenterPresetProvider {
}
