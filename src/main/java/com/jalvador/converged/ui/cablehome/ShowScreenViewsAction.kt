/*
 * Calls showScreenViews on the given fragment each time it is invoked.
 */
package com.jalvador.converged.ui.cablehome

internal class ShowScreenViewsAction(private val fragment: CableHomeFragment) :
        () -> Unit {

    override fun invoke() {
        fragment.showScreenViews()
    }
}
