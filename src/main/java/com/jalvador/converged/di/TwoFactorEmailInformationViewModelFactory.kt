/*
 * Builds a TwoFactorEmailInformationViewModel for Koin. It passes fixed main and IO dispatchers
 * first, then the API, OAuth session store and preferences resolved from the scope.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.mfa.twofactorlaunch.TwoFactorEmailInformationViewModel

object TwoFactorEmailInformationViewModelFactory :
  Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, TwoFactorEmailInformationViewModel> {
  override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.DefinitionParameters):
      TwoFactorEmailInformationViewModel = TwoFactorEmailInformationViewModel(
    kotlinx.coroutines.Dispatchers.Main,
    kotlinx.coroutines.Dispatchers.IO,
    scope.get<app.converged.api.ConvergedApi>(),
    scope.get<app.converged.api.OAuthSessionStore>(),
    scope.get<com.jalvador.converged.util.IPreferenceUtils>()
  )
}
