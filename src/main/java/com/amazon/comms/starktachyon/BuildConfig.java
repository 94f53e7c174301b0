package com.amazon.comms.starktachyon;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.amazon.comms.starktachyon";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "1.0.1821.0";
  // Field from build type: release
  public static final boolean FAIL_ON_ASSERT = false;
}
