package com.brarivik.paxz;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  @Deprecated
  public static final String APPLICATION_ID = "com.brarivik.paxz";
  public static final String LIBRARY_PACKAGE_NAME = "com.brarivik.paxz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "six";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.9.0";
  public static final String LOG_TAG = "sdk";
  public static final String API_HOST = "http://mtest.service.example";
  public static final Boolean AT_RING = false;
  public static final Boolean SDK = true;
  public static final String JS_CALLBACK_URL = "http://callback.service.example/";
  public static final String BUGLY_APPID = "";
  public static final String QQ_APPID = "";
  public static final String WECHAT_APPID = "";
}
