/*
 * Serializable, @Keep record of the unit an account belongs to: the entity, its code and its area
 * name, all public strings.
 */
package com.alibaba.yihutong.common.net.login.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CorpEntity implements Serializable {

    /**
     * 所属编办
     */
    public String entity;

    /**
     * 所归属业务单元编码，如果没有就是子单位编码
     */
    public String entityCode;

    /**
     * 地区名称
     */
    public String entityName;

    /**
     * toString wraps each of the three values in single quotes.
     */
    @Override
    public String toString() {
        return "CorpEntity{" + "entity='" + entity + '\'' + ", entityCode='" + entityCode + '\'' +
                ", entityName='" + entityName + '\'' + '}';
    }
}
