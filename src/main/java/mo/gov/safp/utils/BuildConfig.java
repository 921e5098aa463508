package mo.gov.safp.utils;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "mo.gov.safp.utils";
  public static final String buildType = "release";
}
