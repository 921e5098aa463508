/*
 * A plain bean: blacks stays null until the setter or a deserializer fills it, so readers must be
 * ready for a null list.
 */
package com.alibaba.yihutong.common.whitelist;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * Url prefixes that get no auth headers, read from the remote config by WhiteListManager.
 */
@Keep
public class UrlHeaderBlackList implements Serializable {
    private List<String> blacks;

    public List<String> getBlacks() {
        return blacks;
    }

    public void setBlacks(List<String> blacks) {
        this.blacks = blacks;
    }
}
