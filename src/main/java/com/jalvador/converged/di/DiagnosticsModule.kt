package com.jalvador.converged.di

import api.SelfCareDiagnosticsAPI
import com.jalvador.converged.ui.diagnostics.DiagnosticsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import app.converged.api.DiagnosticsConfigSource
import repository.ISelfCareDiagnoseRepository
import app.converged.api.OAuthSessionStore
import storage.OAuthTokenRepository

/**
 * Every binding here is a factory, so each resolution builds a new chain. IPreferenceUtils comes
 * from endpointsModule, which must also be loaded.
 */
val diagnosticsModule = module {
    factory<SelfCareDiagnosticsAPI>(definition = SelfCareDiagnoseApiDefinition())
    factory<ISelfCareDiagnoseRepository>(definition = SelfCareDiagnoseRepositoryDefinition())
    factory<OAuthTokenRepository>(definition = OAuthTokenRepositoryDefinition())
    factory<OAuthSessionStore>(definition = OAuthTokenRepositoryApiDefinition())
    factory<DiagnosticsConfigSource>(definition = DiagnosticsRepositoryDefinition())
    viewModel<DiagnosticsViewModel>(definition = DiagnosticsViewModelDefinition())
}
