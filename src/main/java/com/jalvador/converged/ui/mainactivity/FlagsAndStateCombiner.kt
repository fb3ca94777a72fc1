package com.jalvador.converged.ui.mainactivity

/**
 * Combines the flag and the UI state into a single pair for collection.
 */
class FlagsAndStateCombiner {
	/**
	 * Being a suspend operator invoke lets an instance serve as the transform of a flow combine.
	 */
	suspend operator fun invoke(flag: Boolean, state: MainActivityUiState): Pair<Boolean, MainActivityUiState> {
		return Pair(flag, state)
	}
}
