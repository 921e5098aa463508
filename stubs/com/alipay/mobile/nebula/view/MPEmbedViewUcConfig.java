// Stand-in for the mPaaS Nebula H5 container: MPEmbedViewUcConfig, class names of registered embed views by mode.
package com.alipay.mobile.nebula.view;

import java.util.ArrayList;
import java.util.List;

public class MPEmbedViewUcConfig {
    public static final List<String> holdModeEmbedViewConfig = new ArrayList<>();
    public static final List<String> hybridEmbedViewConfig = new ArrayList<>();
}
