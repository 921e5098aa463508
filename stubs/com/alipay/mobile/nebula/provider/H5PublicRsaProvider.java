// Stand-in for the mPaaS Nebula H5 container: H5PublicRsaProvider, the public key that offline packages are checked with.
package com.alipay.mobile.nebula.provider;

public interface H5PublicRsaProvider {
    String getPublicRsa();
}
