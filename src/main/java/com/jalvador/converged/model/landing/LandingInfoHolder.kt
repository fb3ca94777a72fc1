/*
 * Bundles two landing flags; isMfa, unlike isVirginSim, may be null.
 */
package com.jalvador.converged.model.landing

data class LandingInfoHolder(
    val isVirginSim: Boolean,
    val isMfa: Boolean?,
)
