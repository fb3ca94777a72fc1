/*
 * Single-method interface that reports whether a feature is enabled.
 */
package app.analytics;

public interface ToggleFlag {
  boolean isEnabled();
}
