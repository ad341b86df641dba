package com.dorrolia.hermes;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dorrolia.hermes";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_VERSION = "v4.0.12.26";
  public static final String BUILD_DATE = "250908-1904";
  public static final String BUILD_HOST = "builder@build-host.example";

  public static final String HOST_UPLOAD_LOG_URL = "";
  public static final String HOST_OPEN_API_PROD = "openapi.im.example";
  public static final String HOST_ROSTER = "";
  public static final String HOST_GET_STANDARD_TIME = "standard-time.example";
  public static final String HOST_POST_SEND_IM_PINGBACK = "pingback.example";
}
