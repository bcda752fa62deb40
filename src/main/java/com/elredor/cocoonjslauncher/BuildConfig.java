package com.elredor.cocoonjslauncher;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elredor.cocoonjslauncher";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "stable";
  public static final int VERSION_CODE = 85;
  public static final String VERSION_NAME = "2.2";
}
