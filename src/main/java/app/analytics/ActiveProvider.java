/*
 * Declares a single yes-or-no query reporting whether the implementer is currently active.
 */
package app.analytics;

public interface ActiveProvider {
  public boolean isActive();
}
