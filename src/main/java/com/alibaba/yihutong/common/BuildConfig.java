package com.alibaba.yihutong.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alibaba.yihutong.common";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 5;
}
