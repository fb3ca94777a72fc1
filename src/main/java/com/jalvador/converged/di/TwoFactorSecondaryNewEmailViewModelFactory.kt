/*
 * Builds a TwoFactorSecondaryNewEmailViewModel for Koin. Unlike the sibling email factories, it
 * passes the ConvergedApi before the dispatchers, then the OAuth session store and preferences,
 * all taken from the scope.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.email.TwoFactorSecondaryNewEmailViewModel

object TwoFactorSecondaryNewEmailViewModelFactory :
  Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, TwoFactorSecondaryNewEmailViewModel> {
  override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.DefinitionParameters):
      TwoFactorSecondaryNewEmailViewModel = TwoFactorSecondaryNewEmailViewModel(
    scope.get<app.converged.api.ConvergedApi>(),
    kotlinx.coroutines.Dispatchers.Main,
    kotlinx.coroutines.Dispatchers.IO,
    scope.get<app.converged.api.OAuthSessionStore>(),
    scope.get<com.jalvador.converged.util.IPreferenceUtils>()
  )
}
