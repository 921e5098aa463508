/*
 * Bean for the profile_path config. Its public profiles list may be null when the config omits it.
 */
package com.alibaba.yihutong.common.model;

import java.util.List;

/**
 * The "profile_path" config: the profile page paths.
 */
public class Profile {
    public List<String> profiles;

    public List<String> getProfiles() {
        return profiles;
    }

    public void setProfiles(List<String> profiles) {
        this.profiles = profiles;
    }
}
