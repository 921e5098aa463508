/*
 * Bean for the hide_title config. Its public paths list may be null when the config omits it.
 */
package com.alibaba.yihutong.common.model;

import java.util.List;

/**
 * The "hide_title" config: page paths shown without the native title bar.
 */
public class HideTitle {
    public List<String> paths;

    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }
}
