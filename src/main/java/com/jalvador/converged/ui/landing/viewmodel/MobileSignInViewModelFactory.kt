/*
 * Provides MobileSigninFragmentViewModel instances through the shared ViewModelFactory contract,
 * passing the given DependencyInjector straight to the constructor. The factory is a stateless
 * singleton object.
 */
package com.jalvador.converged.ui.landing.viewmodel

import androidx.lifecycle.ViewModel
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.common.viewmodel.ViewModelFactory
import com.jalvador.converged.ui.landing.MobileSigninFragmentViewModel

object MobileSignInViewModelFactory : ViewModelFactory {
    override fun create(dependencyInjector: DependencyInjector): ViewModel {
        return MobileSigninFragmentViewModel(dependencyInjector)
    }
}
