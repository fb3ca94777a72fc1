/*
 * Builds a TwoFactorSecondarySuccessViewModel for Koin. It passes fixed dispatchers, the OAuth
 * session store and preferences from the scope, and a SendMfaNotificationsUseCase created here
 * around the scope's ConvergedApi, so the view model gets the use case rather than the API itself.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common.TwoFactorSecondarySuccessViewModel
import com.jalvador.converged.usecase.SendMfaNotificationsUseCase

object TwoFactorSecondarySuccessViewModelFactory :
  Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, TwoFactorSecondarySuccessViewModel> {
  override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.DefinitionParameters): TwoFactorSecondarySuccessViewModel =
    TwoFactorSecondarySuccessViewModel(
    kotlinx.coroutines.Dispatchers.Main,
    kotlinx.coroutines.Dispatchers.IO,
    scope.get<app.converged.api.OAuthSessionStore>(),
    scope.get<com.jalvador.converged.util.IPreferenceUtils>(),
    SendMfaNotificationsUseCase(scope.get<app.converged.api.ConvergedApi>())
  )
}
