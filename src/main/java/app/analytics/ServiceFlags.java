package app.analytics;

/**
 * Flag source declaration for service-related flags.
 */
public interface ServiceFlags {
  /**
   * Two separate answers; AppInfoFlag reads a flag for isEnabled and always returns true for
   * isConfigured.
   */
  boolean isEnabled();

  boolean isConfigured();
}
