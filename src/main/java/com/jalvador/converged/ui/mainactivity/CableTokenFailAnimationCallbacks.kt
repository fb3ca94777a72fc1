/*
 * Supplies the animation callbacks for the cable token failure dialog, whose end handler does
 * nothing.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.ui.onboarding.OnboardingAnimationCallbacks

class CableTokenFailAnimationCallbacks : OnboardingAnimationCallbacks {

    override fun onAnimationEnd() {
    }

}
