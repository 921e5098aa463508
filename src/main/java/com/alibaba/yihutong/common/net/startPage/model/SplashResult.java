/*
 * Deserialized splash response: a version string plus a list of Item entries, each with a jump
 * URL, media type, page URL, residence time and type string. toString prints the list, which calls
 * each Item's own toString.
 */
package com.alibaba.yihutong.common.net.startPage.model;

import java.io.Serializable;
import java.util.List;

public class SplashResult implements Serializable {

    public String version;
    public List<Item> data;

    @Override
    public String toString() {
        return "SplashResult{" +
                "data=" + data +
                ", version='" + version + '\'' +
                '}';
    }

    public static class Item implements Serializable {

        public String jumpUrl;
        public String mediaType;
        public String pageUrl;
        /**
         * Primitive int, so it stays 0 when the parsed input leaves it unset.
         */
        public int residenceTime;
        public String type;

        @Override
        public String toString() {
            return "Item{" +
                    "jumpUrl='" + jumpUrl + '\'' +
                    ", mediaType='" + mediaType + '\'' +
                    ", pageUrl='" + pageUrl + '\'' +
                    ", residenceTime=" + residenceTime +
                    ", type='" + type + '\'' +
                    '}';
        }
    }
}
