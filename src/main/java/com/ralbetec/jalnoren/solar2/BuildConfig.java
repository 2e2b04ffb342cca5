package com.ralbetec.jalnoren.solar2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralbetec.jalnoren.solar2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "productA005";
  public static final int VERSION_CODE = 8220000;
  public static final String VERSION_NAME = "8.22.00.00";
}
