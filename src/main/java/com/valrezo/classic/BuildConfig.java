package com.valrezo.classic;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.free.android.music.player.pink";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pink";
  public static final int VERSION_CODE = 59;
  public static final String VERSION_NAME = "2.0.64";
}
