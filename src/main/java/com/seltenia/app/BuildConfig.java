package com.seltenia.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.seltenia.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "normal";
  public static final int VERSION_CODE = 10019;
  public static final String VERSION_NAME = "1.0.19";
  public static final String POLICY_URL = "https://www.agora.io/privacy-policy";
  public static final String REPLAY_BASE_URL = "https://agora-adc-artifacts.oss-accelerate.aliyuncs.com";
  public static final String BUILD_TIME = "2021-07-02 12:31:42";
}
