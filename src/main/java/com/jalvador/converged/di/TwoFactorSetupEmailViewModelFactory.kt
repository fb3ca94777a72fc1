/*
 * Builds a TwoFactorSetupEmailViewModel for Koin with main and IO dispatchers followed by the API,
 * OAuth session store and preferences from the scope. This is the same argument order as
 * TwoFactorEmailInformationViewModelFactory.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.mfa.twofactorsetup.TwoFactorSetupEmailViewModel

object TwoFactorSetupEmailViewModelFactory :
  Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, TwoFactorSetupEmailViewModel> {
  override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.DefinitionParameters): TwoFactorSetupEmailViewModel =
    TwoFactorSetupEmailViewModel(
    kotlinx.coroutines.Dispatchers.Main,
    kotlinx.coroutines.Dispatchers.IO,
    scope.get<app.converged.api.ConvergedApi>(),
    scope.get<app.converged.api.OAuthSessionStore>(),
    scope.get<com.jalvador.converged.util.IPreferenceUtils>()
  )
}
