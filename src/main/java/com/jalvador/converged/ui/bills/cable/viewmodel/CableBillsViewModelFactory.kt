/*
 * Uses the same lazy single-instance pattern for CableBillsViewModel, but create declares the
 * concrete type as its return, so callers need no cast.
 */
package com.jalvador.converged.ui.bills.cable.viewmodel

import com.jalvador.converged.ui.bills.cable.bills.CableBillsViewModel
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.common.viewmodel.ViewModelFactory

object CableBillsViewModelFactory : ViewModelFactory {

    /**
     * Null until the first create call and never reset here.
     */
    private var instance: CableBillsViewModel? = null

    override fun create(dependencyInjector: DependencyInjector): CableBillsViewModel {
        if (instance == null) {
            instance = CableBillsViewModel(dependencyInjector)
        }

        return instance as CableBillsViewModel
    }
}
