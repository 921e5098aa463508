/*
 * Holds the pieces of a parsed route URI as a plain serializable bean: scheme, host, path, query
 * map and fragment. parseRoutePath creates one with the no-arg constructor and fills it through
 * the setters.
 */
package com.alibaba.yihutong.common.nav;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

/**
 * @describe 路由解析后的实体
 */
@Keep
public class RouterItem implements Serializable {

  //数据
  private Map<String, String> params;
  //跳转信息
  private String fragment;
  //模块
  private String host;
  //页面页面
  private String path;
  //scheme类型：safp
  private String scheme;

  public RouterItem() {
  }

  /**
   * Stores the given references as they are, including the caller's params map, so later changes
   * to that map show through getParams.
   */
  public RouterItem(String scheme, String host, String path, Map<String, String> params, String fragment) {
    this.scheme =  scheme;
    this.host = host;
    this.path = path;
    this.params = params;
    this.fragment = fragment;
  }

  public String getFragment() {
    return fragment;
  }

  public String getHost() {
    return host;
  }

  public Map<String, String> getParams() {
    return params;
  }

  public String getPath() {
    return path;
  }

  public String getScheme() {
    return scheme;
  }

  public void setFragment(String fragment) {
    this.fragment = fragment;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public void setParams(Map<String, String> params) {
    this.params = params;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setScheme(String scheme) {
    this.scheme = scheme;
  }

  @Override
  public String toString() {
    // The output is labelled RouterEntity and prints params through the map's own toString, so a
    // null map appears as null.
    return "RouterEntity{" +
            "scheme='" + scheme + '\'' +
            ", host='" + host + '\'' +
            ", path='" + path + '\'' +
            ", params=" + params +
            ", fragment='" + fragment + '\'' +
            '}';
  }
}
