/*
 * Keeps a single BillsViewModel in the object's field, built on the first create call; every later
 * call returns it and ignores the injector passed in.
 */
package com.jalvador.converged.ui.bills.cable.viewmodel

import androidx.lifecycle.ViewModel
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.common.viewmodel.ViewModelFactory

object BillsViewModelFactory : ViewModelFactory {

    private var billsViewModelInstance: BillsViewModel? = null

    override fun create(dependencyInjector: DependencyInjector): ViewModel {
        if (billsViewModelInstance == null) {
            billsViewModelInstance = BillsViewModel(dependencyInjector)
        }

        return billsViewModelInstance as BillsViewModel
    }
}
