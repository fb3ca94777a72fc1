/*
 * Each invocation navigates the fragment's navController using the NavDirections captured at
 * construction.
 */
package com.jalvador.converged.ui.plan

import androidx.navigation.NavDirections

internal class NavigateAction(private val fragment: MobilePlanFragment, private val action: NavDirections) :
    () -> Unit {
    override operator fun invoke() {
        fragment.navController.navigate(action)
    }
}
