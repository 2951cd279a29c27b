package com.altebex.qcxdr;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.altebex.qcxdr";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "txun";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "4.3";
  public static final boolean LOG_DEBUG = false;
}
