package app.analytics;

/**
 * ConfigObserver calls this while holding the store's monitor.
 */
public interface ConfigListener {
  /**
   * Called when the underlying data changes, after {@link FlagValue#generation} has been
   * incremented.
   */
  void onConfigChanged();
}
