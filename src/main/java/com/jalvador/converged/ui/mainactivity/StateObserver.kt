package com.jalvador.converged.ui.mainactivity

/**
 * Collects the activity's combined flag and UI state flow with a [StateCollector].
 */
class StateObserver(private val activity: MainActivity) {
	suspend fun observe() {
		// Suspends until the flow completes or the calling coroutine is cancelled.
		activity.flowFlagsAndState().collect(StateCollector(activity))
	}
}
