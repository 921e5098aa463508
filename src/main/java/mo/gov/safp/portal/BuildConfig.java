package mo.gov.safp.portal;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "mo.gov.safp.portal";
  public static final String buildType = "release";
  public static final String flavor = "mpaas";
  public static final int versionCode = 57200;
  public static final String versionName = "5.7.2";
  public static final String libVersion = "0.0.0.36";
  public static final String coreVersion = "0.0.0.29";
  public static final String uiVersion = "0.0.0.48";
  public static final String netVersion = "0.0.0.22";
  public static final String sdkVersion = "0.0.0.89";
  public static final String environment = "prod";
  public static final String environmentName = "prod";
  public static final boolean enableStrictMode = false;
  public static final boolean enableDevTools = false;
  public static final String pluginVersion = "0.0.0.44";
}
