package com.jalvador.converged.ui.bills.cable

import androidx.navigation.NavDirections

/**
 * Fires the given navigation action with the bills fragment's nav controller.
 */
internal class BillsNavigationAction(
    private val fragment: BillsFragment,
    private val action: NavDirections
) : Function0<Unit> {
    /**
     * The nav controller is read from the fragment when invoked, not when constructed.
     */
    override fun invoke() {
        fragment.navController.navigate(action)
    }
}
