package com.quavolor.statusdownloader;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavolor.statusdownloader";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.2";
  public static final String PLATFORM = "AND";
  public static final String APP_END_POINT = "http://dev.vendor.example/amazing-videos/";
  public static final String EXAMPLE_END_POINT = "https://example.com/";
  public static final String YOUTUBE_END_POINT = "https://www.googleapis.com/";
}
