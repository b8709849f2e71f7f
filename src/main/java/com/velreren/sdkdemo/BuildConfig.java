package com.velreren.sdkdemo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yqnyhy.yqny";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huyuZT";
  public static final int VERSION_CODE = 10201;
  public static final String VERSION_NAME = "1.2.1";
}
