/*
 * Hands out one shared TwoFactorSecondaryTextStartViewModel, building it with the injector passed
 * on the first create call and returning that same instance on every later call.
 */
package com.jalvador.converged.ui.mfa.viewmodel

import androidx.lifecycle.ViewModel
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.common.viewmodel.ViewModelFactory
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.sms.TwoFactorSecondaryTextStartViewModel

object TextStartViewModelFactory : ViewModelFactory {
    var viewModelInstance: TwoFactorSecondaryTextStartViewModel? = null
    override fun create(dependencyInjector: DependencyInjector): ViewModel {
        // Once an instance exists, later injectors are ignored; setting viewModelInstance back to
        // null makes the next create build a fresh one.
        if (viewModelInstance == null)
            viewModelInstance = TwoFactorSecondaryTextStartViewModel(dependencyInjector)
        return viewModelInstance as TwoFactorSecondaryTextStartViewModel
    }
}
