package com.evroren.quickmake;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evroren.quickmake";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "general";
  public static final int VERSION_CODE = 75;
  public static final String VERSION_NAME = "2.2.2";
}
