/*
 * Builds an FmcFaqViewModel for Koin. It passes the Android application, fixed main and IO
 * dispatchers, and the dashboard cache and preferences looked up from the scope.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.fmc.faq.FmcFaqViewModel
import org.koin.android.ext.koin.androidApplication

object FmcFaqViewModelFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, FmcFaqViewModel> {
   override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.DefinitionParameters): FmcFaqViewModel = FmcFaqViewModel(scope.androidApplication(), kotlinx.coroutines.Dispatchers.Main, kotlinx.coroutines.Dispatchers.IO, scope.get<app.converged.api.DashboardCache>(), scope.get<com.jalvador.converged.util.IPreferenceUtils>())
}
