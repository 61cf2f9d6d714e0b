package driver.cab.com;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "driver.cab.com.aero1";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nemtProVersion";
  public static final int VERSION_CODE = 240;
  public static final String VERSION_NAME = "3.5.9";
}
