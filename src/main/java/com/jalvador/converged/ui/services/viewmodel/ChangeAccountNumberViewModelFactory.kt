/*
 * Hands out one cached CustomerInfoViewModel, built on the first create call and returned
 * unchanged after that.
 */
package com.jalvador.converged.ui.services.viewmodel

import androidx.lifecycle.ViewModel
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.common.viewmodel.ViewModelFactory
import com.jalvador.converged.ui.services.CustomerInfoViewModel

object ChangeAccountNumberViewModelFactory : ViewModelFactory {
    private var customerInfoViewModelInstance: CustomerInfoViewModel? = null

    /**
     * Later calls ignore the injector passed in. This cache is separate from the one in
     * CustomerInfoViewModelFactory, so the two objects return different instances.
     */
    override fun create(dependencyInjector: DependencyInjector): ViewModel {
        if (customerInfoViewModelInstance == null) {
            customerInfoViewModelInstance = CustomerInfoViewModel(dependencyInjector)
        }
        return customerInfoViewModelInstance!!
    }
}
