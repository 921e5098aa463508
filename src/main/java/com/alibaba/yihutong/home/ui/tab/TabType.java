/*
 * Enumerates three tab kinds, each storing a string equal to its constant name.
 */
package com.alibaba.yihutong.home.ui.tab;

public enum TabType {

    H5_URL("H5_URL"),
    Native("Native"),
    H5_OFFLINE("H5_OFFLINE");


    private String tabName;

    TabType(String tabName) {
        this.tabName = tabName;
    }


}
