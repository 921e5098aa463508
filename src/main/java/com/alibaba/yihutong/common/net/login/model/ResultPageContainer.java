/*
 * Fields are public and boxed, so a page missing pageNum, pageSize or total leaves null rather
 * than zero.
 */
package com.alibaba.yihutong.common.net.login.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * One page of items inside a ResultContainer's data (home notices); fastjson fills the fields by
 * name.
 */
@Keep
public class ResultPageContainer<T> implements Serializable {
    public Integer pageNum;
    public Integer pageSize;
    public Integer total;
    public List<T> list;
}
