/*
 * Builds a BestBitsViewModel for Koin from the resolving scope. The main and IO dispatchers are
 * fixed, and the API, dashboard cache, token service and preferences are looked up by type.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.dcvs.BestBitsViewModel

object BestBitsViewModelFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, BestBitsViewModel> {
   override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.DefinitionParameters): BestBitsViewModel = BestBitsViewModel(kotlinx.coroutines.Dispatchers.Main, kotlinx.coroutines.Dispatchers.IO, scope.get<app.converged.api.ConvergedApi>(), scope.get<app.converged.api.DashboardCache>(), scope.get<app.converged.api.OAuthTokenService>(), scope.get<com.jalvador.converged.util.IPreferenceUtils>())
}
