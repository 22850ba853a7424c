package com.brideria.androidlib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  /** @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME */
  @Deprecated
  public static final String APPLICATION_ID = "com.brideria.androidlib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google";
  public static final int VERSION_CODE = 156;
  public static final String VERSION_NAME = "1.5.6";
  public static final boolean DEBUG = false;
  // Fields from the variant
  public static final boolean IS_GOOGLE_FLAVOR = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.brideria.androidlib";
  public static final String versionCode = "156";
  public static final String versionName = "1.5.6";
}
