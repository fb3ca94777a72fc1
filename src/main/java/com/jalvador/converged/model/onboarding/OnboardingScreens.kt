/*
 * Groups the mutable list of onboarding pages with two optional raw JSON animations.
 */
package com.jalvador.converged.model.onboarding

import com.google.gson.JsonElement

data class OnboardingScreens(
    var backgroundAnimation: JsonElement?,
    var animation: JsonElement?,
    var screens: MutableList<OnboardingScreen>
)
