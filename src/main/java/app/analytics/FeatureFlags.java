/*
 * Groups four independent boolean queries about one feature's flag state.
 */
package app.analytics;

public interface FeatureFlags {
    boolean isLogged();
    boolean isOverridden();
    boolean isSampled();
    boolean isEnabledForUser();
}
