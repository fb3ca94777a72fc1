/*
 * Single hook telling the activity an animation reached its end.
 */
package com.jalvador.converged.ui.onboarding

interface OnboardingAnimationCallbacks {
    fun onAnimationEnd()
}
