/*
 * Request for the data dictionary; groupCode starts as "app" unless it is reassigned.
 */
package com.alibaba.yihutong.common.net.dictionary.request;

import java.io.Serializable;

/**
 * 获取数据字典请求
 */
public class GetDictionaryRequest implements Serializable {

    public String groupCode = "app";
}
