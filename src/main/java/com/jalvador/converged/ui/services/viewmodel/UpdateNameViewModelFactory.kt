/*
 * Lazily creates one UpdateNameViewModel and returns it from every create call.
 */
package com.jalvador.converged.ui.services.viewmodel

import androidx.lifecycle.ViewModel
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.common.viewmodel.ViewModelFactory
import com.jalvador.converged.ui.services.UpdateNameViewModel

object UpdateNameViewModelFactory : ViewModelFactory {
    /**
     * This field is public, so other code can read or replace it. Setting it to null makes the
     * next create call build a new view model.
     */
    var updateNameViewModelInstance: UpdateNameViewModel? = null

    override fun create(dependencyInjector: DependencyInjector): ViewModel {
        if (updateNameViewModelInstance == null) {
            updateNameViewModelInstance = UpdateNameViewModel(dependencyInjector)
        }
        return updateNameViewModelInstance!!
    }
}
