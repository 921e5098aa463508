/*
 * Models a data dictionary reply as a map from key to a list of entries; LinkedHashMap keeps the
 * keys in insertion order.
 */
package com.alibaba.yihutong.common.net.dictionary.model;

import java.util.LinkedHashMap;
import java.util.List;

public class DictionaryResult {

    public LinkedHashMap<String, List<Item>> data;

    /**
     * An entry can refer to its parent both by parentId and by parentPropertyCode.
     */
    public static class Item {
        public int dicId;
        public String propertyCode;
        public String propertyName;
        public String propertyImsl;
        public int parentId;
        public String parentPropertyCode;
        public String comment;
        public String applyComment;
        public int levelValue;
    }
}
