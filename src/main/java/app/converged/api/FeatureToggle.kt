/*
 * Single-method contract reporting whether a feature is switched on.
 */
package app.converged.api

interface FeatureToggle {
    fun isEnabled(): Boolean
}
