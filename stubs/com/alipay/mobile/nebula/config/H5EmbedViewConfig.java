// Stand-in for the mPaaS Nebula H5 container: H5EmbedViewConfig, one registered embed view (tag -> class).
package com.alipay.mobile.nebula.config;

public class H5EmbedViewConfig {
    public final String productId;
    public final String tag;
    public final String className;

    public H5EmbedViewConfig(String productId, String tag, String className) {
        this.productId = productId;
        this.tag = tag;
        this.className = className;
    }
}
