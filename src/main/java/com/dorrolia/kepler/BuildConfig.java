package com.dorrolia.kepler;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.dorrolia.kepler";
  // Field from product flavor: pushKepler
  public static final String FLAVOR_push = "pushKepler";
  // Field from product flavor: chanIPec
  public static final String FLAVOR_channel = "chanIPec";
  // Field from product flavor: bizTvIntl
  public static final String FLAVOR_business = "bizTvIntl";
  public static final String SDK_VERSION = "v2.6.16.34";
  public static final String BUSINESS = "sns";
  public static final String DOMAIN = "sns";
  public static final String BUILD_DATE = "250829-1717";

  public static final String FLAVOR = "pushKeplerChanIPecBizTvIntl";
}
