package com.jalvador.converged.ui.mainactivity

import android.view.View
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.onboarding.OnboardingAnimationCallbacks

/**
 * Onboarding animation callbacks.  Shows the navigation bar and its divider once the onboarding animation ends.
 */
class AnimateNavigationBarCallback(
    private val navigationBar: View,
    private val activity: MainActivity
) : OnboardingAnimationCallbacks {
	override fun onAnimationEnd() {
		navigationBar.visibility = View.VISIBLE
        // The divider is looked up through the activity, not passed in; a layout without this id
        // would throw here.
        activity.findViewById<View>(R.id.viewNavigationBarDivider).visibility = View.VISIBLE
	}
}
