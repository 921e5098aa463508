package mo.gov.smart.common;

/**
 * Build settings of the mo.gov.smart screens (the generated BuildConfig of their module).
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  /** Whether the web screen lets a page load over TLS errors by default: no. */
  public static final boolean PROCESS_SSL = false;
}
