/*
 * Hands out one shared MainActivityViewModel. The first create call builds it from the given
 * injector, and every later call returns that same object and ignores the injector it is passed.
 */
package com.jalvador.converged.ui.mainactivity.viewmodel

import androidx.lifecycle.ViewModel
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.common.viewmodel.ViewModelFactory
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel

object MainViewModelFactory : ViewModelFactory {

    /**
     * This is public and mutable, so setting it to null makes the next create build a fresh view
     * model.
     */
    var mainViewModelInstance: MainActivityViewModel? = null

    override fun create(dependencyInjector: DependencyInjector): ViewModel {
        if (mainViewModelInstance == null) {
            mainViewModelInstance = MainActivityViewModel(dependencyInjector)
        }
        return mainViewModelInstance!!
    }
}
