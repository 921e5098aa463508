package com.alibaba.yihutong.video;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.alibaba.yihutong.video";
  public static final String buildType = "release";
}
