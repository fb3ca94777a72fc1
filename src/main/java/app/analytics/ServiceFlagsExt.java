package app.analytics;

/**
 * Flag source declaration for extended service-related flags.
 */
public interface ServiceFlagsExt {
  /**
   * Two separate answers; DirectLogFlags decides how each is derived.
   */
  boolean isEnabled();

  boolean isConfigured();
}
