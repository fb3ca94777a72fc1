/*
 * Keeps one VMEvdeDexViewModel for the process and returns that same object from every create
 * call.
 */
package com.jalvador.converged.ui.contactus.viewmodel

import androidx.lifecycle.ViewModel

import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.common.viewmodel.ViewModelFactory
import com.jalvador.converged.ui.contactus.VMEvdeDexViewModel

object EvdeDexViewModelFactory : ViewModelFactory {
    private var evdeDexViewModelInstance : VMEvdeDexViewModel?= null

    override fun create(dependencyInjector: DependencyInjector): ViewModel {

        // Only the first call's injector builds the instance, and injectors passed to later calls
        // are ignored.
        if (evdeDexViewModelInstance == null) {
            evdeDexViewModelInstance = VMEvdeDexViewModel(dependencyInjector)
        }
        return evdeDexViewModelInstance as VMEvdeDexViewModel
    }
}
