/*
 * Callback that, when invoked, makes the given MobileHomeFragment show its screen views.
 */
package com.jalvador.converged.ui.mobilehome

class MobileHomeBalanceDialogAction(val fragment: MobileHomeFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.showScreenViews()
    }
}
