/*
 * Holds a fixed NavDirections and navigates the fragment's navController to it whenever invoked.
 */
package com.jalvador.converged.ui.cablehome

import androidx.navigation.NavDirections

internal class NavigateAction(
        private val fragment: CableHomeFragment,
        private val action: NavDirections) : () -> Unit {
    override fun invoke() {
        fragment.navController.navigate(action)
    }
}
