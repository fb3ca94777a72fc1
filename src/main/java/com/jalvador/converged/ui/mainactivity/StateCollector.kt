package com.jalvador.converged.ui.mainactivity

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the flag and UI state pairs and applies them to the activity's bottom navigation.
 */
class StateCollector(private val activity: MainActivity) : FlowCollector<Pair<Boolean, MainActivityUiState>> {
	override suspend fun emit(value: Pair<Boolean, MainActivityUiState>) {
		val (hasNewContent, uiState) = value

		when (uiState) {
			is MainActivityUiState.UpdateBottomNav -> {
				// Null means the event was already handled, so the menu is not replaced again on
				// re-emission.
				uiState.event.consume()?.toInt()?.let { index ->
					activity.replaceBottomNavigationMenu(index)
				}
			}

			is MainActivityUiState.RemoveBillMenu -> {
				// The event is consumed only once
				val event = uiState.event
				if (!event.displayed) {
					event.displayed = true
					activity.removeBillIcon()
				}
			}

			is MainActivityUiState.UpdateMobileBottomNavBar -> activity.updateMobileBottomNavBar(uiState.event)

			else -> Unit
		}

		// Runs for every emission whatever the state, so the help icon always follows the latest
		// flag.
		activity.updateBottomNavHelpIcon(hasNewContent)
	}
}
