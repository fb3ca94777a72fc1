/*
 * Lets onboarding pages request a timed progress animation or set a position's progress.
 */
package com.jalvador.converged.ui.onboarding

interface OnboardingFragmentCallbacks {
	fun animateTo(startProgress: Float, endProgress: Float, duration: Long,
		callback: OnboardingAnimationCallbacks)

	fun setProgress(position: Int, progress: Float)
}
