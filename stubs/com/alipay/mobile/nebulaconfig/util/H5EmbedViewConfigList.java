// Stand-in for the mPaaS Nebula H5 container: H5EmbedViewConfigList, the registered embed views.
package com.alipay.mobile.nebulaconfig.util;

import com.alipay.mobile.nebula.config.H5EmbedViewConfig;

import java.util.ArrayList;
import java.util.List;

public class H5EmbedViewConfigList {
    public static final List<H5EmbedViewConfig> embedViewList = new ArrayList<>();
}
