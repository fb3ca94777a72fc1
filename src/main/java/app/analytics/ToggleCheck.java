/*
 * Boolean check contract, implemented by AndroidIdFlag with its delete-feature flag.
 */
package app.analytics;

public interface ToggleCheck {
    boolean isEnabled();
}
