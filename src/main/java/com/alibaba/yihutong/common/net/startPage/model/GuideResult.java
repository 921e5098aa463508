/*
 * Deserialized guide response: a version string plus a list of Item entries, each with an id, a
 * sequence string, page and jump URLs, and a residence time. toString prints the list, which calls
 * each Item's own toString.
 */
package com.alibaba.yihutong.common.net.startPage.model;

import java.io.Serializable;
import java.util.List;

public class GuideResult implements Serializable {

    public String version;
    public List<Item> data;

    @Override
    public String toString() {
        return "GuideResult{" +
                "data=" + data +
                ", version='" + version + '\'' +
                '}';
    }

    public static class Item implements Serializable {

        public String id;
        public String seq;
        public String pageUrl;
        public String jumpUrl;
        /**
         * Primitive int, so it stays 0 when the parsed input leaves it unset.
         */
        public int residenceTime;

        @Override
        public String toString() {
            return "Item{" +
                    "id='" + id + '\'' +
                    ", seq='" + seq + '\'' +
                    ", pageUrl='" + pageUrl + '\'' +
                    ", jumpUrl='" + jumpUrl + '\'' +
                    ", residenceTime=" + residenceTime +
                    '}';
        }
    }
}
