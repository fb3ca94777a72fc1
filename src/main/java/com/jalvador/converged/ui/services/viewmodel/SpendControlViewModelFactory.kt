/*
 * Returns one shared SpendControlsViewModel, built from the injector on the first create call and
 * reused for every later one.
 */
package com.jalvador.converged.ui.services.viewmodel

import androidx.lifecycle.ViewModel
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.common.viewmodel.ViewModelFactory
import com.jalvador.converged.ui.services.controls.SpendControlsViewModel

object SpendControlViewModelFactory : ViewModelFactory {

    /**
     * Stays null until create runs. It is then held for as long as this object lives, so the view
     * model outlives any single screen.
     */
    private var spendControlsViewModelInstance: SpendControlsViewModel? = null

    override fun create(dependencyInjector: DependencyInjector): ViewModel {
        if (spendControlsViewModelInstance == null) {
            spendControlsViewModelInstance = SpendControlsViewModel(dependencyInjector)
        }
        return spendControlsViewModelInstance!!
    }
}
