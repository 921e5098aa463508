package mo.gov.safp.debug;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "mo.gov.safp.debug";
  public static final String buildType = "release";
}
