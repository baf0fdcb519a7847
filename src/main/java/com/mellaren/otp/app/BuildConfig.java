package com.mellaren.otp.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mellaren.otp.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "staging";
  public static final String VENDOR = "Google";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "1.1.1";
  public static final boolean IGNORE_CA = false;
  public static final boolean LOG = false;
  public static final boolean DEBUG_API = false;
}
