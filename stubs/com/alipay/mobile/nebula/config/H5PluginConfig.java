// Stand-in for the mPaaS Nebula H5 container: H5PluginConfig, one plugin registered with MPNebula.registerH5Plugin.
package com.alipay.mobile.nebula.config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class H5PluginConfig {
    public final String className;
    public final String bundleName;
    /** "page": one instance per page; any other scope: one instance shared by all pages. */
    public final String scope;
    public final List<String> actions;

    public H5PluginConfig(String className, String bundleName, String scope, String[] actions) {
        this.className = className;
        this.bundleName = bundleName;
        this.scope = scope;
        this.actions = actions == null ? Collections.<String>emptyList()
                : Collections.unmodifiableList(Arrays.asList(actions.clone()));
    }
}
