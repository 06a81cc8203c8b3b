package com.elbeLia.ICHPatientApp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selbevan.tablet_android_chf";
  public static final String BUILD_TYPE = "production";
  public static final String FLAVOR = "chf";
  public static final int VERSION_CODE = 59;
  public static final String VERSION_NAME = "1.18";
  // Fields from build type: production
  public static final String BASE_URL = "https://api.example/";
  public static final String SOCKET_URL = "https://socket.example?userid=";
  public static final String SAFEPASS_LOC_URL = "https://location.example";
  public static final boolean IS_PRODUCTION = true;
  public static final boolean LOG = false;
}
