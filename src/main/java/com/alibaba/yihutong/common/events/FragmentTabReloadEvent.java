/*
 * Serializable event naming a tab to reload through a tag that is set at construction and can be
 * replaced later.
 */
package com.alibaba.yihutong.common.events;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class FragmentTabReloadEvent implements Serializable {
    private String mTag;

    public FragmentTabReloadEvent(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }
}
