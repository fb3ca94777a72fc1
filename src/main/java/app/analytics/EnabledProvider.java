/*
 * Declares a single query telling whether the implementer is enabled.
 */
package app.analytics;

public interface EnabledProvider {
    public boolean isEnabled();
}
