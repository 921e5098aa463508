/*
 * Serializable holder for two string lists, regularList and commonList.
 */
package com.alibaba.yihutong.common.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class LoginWhite implements Serializable {
    public List<String> regularList;
    public List<String> commonList;
}
