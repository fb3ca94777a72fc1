package app.analytics;

/** Session-related measurement flags. */
public interface SessionFlags {
  /**
   * SessionFlagsImpl backs this with a flag, while its isSessionsEnabled always returns true.
   */
  boolean isCheckOnReset();

  boolean isSessionsEnabled();
}
