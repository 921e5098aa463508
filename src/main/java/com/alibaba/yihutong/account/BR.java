/*
 * _all (0) stands for every variable; deviceResponse (1) is the only named one.
 */
package com.alibaba.yihutong.account;

/**
 * Binding variable ids of the account layouts, as the data binding compiler generates them.
 */
public class BR {
  public static final int _all = 0;

  public static final int deviceResponse = 1;
}
