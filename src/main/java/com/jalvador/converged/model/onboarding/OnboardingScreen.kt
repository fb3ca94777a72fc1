/*
 * Holds one onboarding page's texts, analytics string and optional raw JSON animation.
 */
package com.jalvador.converged.model.onboarding

import com.google.gson.JsonElement

data class OnboardingScreen(
    var title: String,
    var description: String,
    var animation: JsonElement?,
    var analytics: String
)
