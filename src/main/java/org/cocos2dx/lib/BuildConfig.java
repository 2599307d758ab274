package org.cocos2dx.lib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.bq4.sdk2";
  public static final String BUILD_TYPE = "release";
}
