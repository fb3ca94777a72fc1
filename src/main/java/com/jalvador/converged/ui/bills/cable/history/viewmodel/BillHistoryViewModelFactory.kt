/*
 * Hands out one shared BillHistoryViewModel for the whole process: the first create call builds
 * it, and later calls return that same object.
 */
package com.jalvador.converged.ui.bills.cable.history.viewmodel

import androidx.lifecycle.ViewModel
import com.jalvador.converged.ui.bills.cable.history.BillHistoryViewModel
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.common.viewmodel.ViewModelFactory

object BillHistoryViewModelFactory : ViewModelFactory {

    private var billHistoryViewModelInstance: BillHistoryViewModel? = null

    override fun create(dependencyInjector: DependencyInjector): ViewModel {
        // Later calls ignore their injector argument, because the instance built from the first
        // one is kept.
        if (billHistoryViewModelInstance == null) {
            billHistoryViewModelInstance = BillHistoryViewModel(dependencyInjector)
        }

        return billHistoryViewModelInstance as BillHistoryViewModel
    }
}
