/*
 * Holds a NavDirections and hands it to the fragment's navController only when invoked.
 */
package com.jalvador.converged.ui.mobilehome

import androidx.navigation.NavDirections

class MobileHomeNavigateAction(private val fragment: MobileHomeFragment, private val action: NavDirections) : Function0<Unit> {
    override fun invoke() {
        fragment.navController.navigate(action)
    }
}
