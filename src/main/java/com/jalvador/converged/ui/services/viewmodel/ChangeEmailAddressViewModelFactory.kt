/*
 * Keeps one ChangeEmailAddressViewModel for as long as this object lives, creating it lazily on
 * the first create call.
 */
package com.jalvador.converged.ui.services.viewmodel

import androidx.lifecycle.ViewModel
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.common.viewmodel.ViewModelFactory
import com.jalvador.converged.ui.services.ChangeEmailAddressViewModel

object ChangeEmailAddressViewModelFactory : ViewModelFactory {
    private var changeEmailAddressViewModelInstance: ChangeEmailAddressViewModel? = null

    /**
     * Only the injector from the first call is used. Every later call returns the same instance,
     * so its state is shared by everyone who calls create.
     */
    override fun create(dependencyInjector: DependencyInjector): ViewModel {
        if (changeEmailAddressViewModelInstance == null) {
            changeEmailAddressViewModelInstance = ChangeEmailAddressViewModel(dependencyInjector)
        }
        return changeEmailAddressViewModelInstance!!
    }
}
