/*
 * Supplies CustomerInfoViewModel in two ways: create returns one lazily built, cached instance,
 * while createSingle builds a new one on each call.
 */
package com.jalvador.converged.ui.services.viewmodel

import androidx.lifecycle.ViewModel
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.common.viewmodel.ViewModelFactory
import com.jalvador.converged.ui.services.CustomerInfoViewModel

object CustomerInfoViewModelFactory : ViewModelFactory {
    private var customerInfoViewModelInstance: CustomerInfoViewModel? = null

    override fun create(dependencyInjector: DependencyInjector): ViewModel {
        if (customerInfoViewModelInstance == null) {
            customerInfoViewModelInstance = CustomerInfoViewModel(dependencyInjector)
        }
        return customerInfoViewModelInstance!!
    }

    /**
     * The result is never stored, so it has its own state and does not replace or reset the cached
     * instance that create returns.
     */
    fun createSingle(dependencyInjector: DependencyInjector): CustomerInfoViewModel {
        return CustomerInfoViewModel(dependencyInjector)
    }
}
