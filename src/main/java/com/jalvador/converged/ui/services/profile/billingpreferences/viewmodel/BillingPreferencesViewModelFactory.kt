/*
 * Supplies BillingPreferencesViewModel from a DependencyInjector. create stores the first instance
 * in this object's field and returns that same instance on every later call, so injectors passed
 * afterwards are ignored. newInstance skips that cache and builds a fresh view model each time.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences.viewmodel

import androidx.lifecycle.ViewModel
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.common.viewmodel.ViewModelFactory

object BillingPreferencesViewModelFactory : ViewModelFactory {

    private var billingPreferencesViewModelInstance: BillingPreferencesViewModel? = null

    override fun create(dependencyInjector: DependencyInjector): ViewModel {
        if (billingPreferencesViewModelInstance == null) {
            billingPreferencesViewModelInstance = BillingPreferencesViewModel(dependencyInjector)
        }
        // The cast cannot fail, because the field was either just assigned or already held an
        // instance.
        return billingPreferencesViewModelInstance as BillingPreferencesViewModel
    }

    /**
     * Neither reads nor replaces the instance cached by create.
     */
    fun newInstance(dependencyInjector: DependencyInjector): BillingPreferencesViewModel {
        return BillingPreferencesViewModel(dependencyInjector)
    }
}
