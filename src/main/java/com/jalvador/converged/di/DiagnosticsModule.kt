package com.jalvador.converged.di

import api.SelfCareDiagnoseApi as SelfCareDiagnosticsAPI
import com.jalvador.converged.ui.diagnostics.DiagnosticsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import app.converged.api.DiagnosticsConfigSource
import app.converged.api.SelfCareRepository as ISelfCareDiagnoseRepository

/**
 * Every binding here is a factory, so each resolution builds a new chain. IPreferenceUtils and the
 * token stores come from the application and data modules.
 */
val diagnosticsModule = module {
    factory<SelfCareDiagnosticsAPI>(definition = SelfCareDiagnoseApiDefinition())
    factory<ISelfCareDiagnoseRepository>(definition = SelfCareDiagnoseRepositoryDefinition())
    factory<DiagnosticsConfigSource>(definition = DiagnosticsRepositoryDefinition())
    viewModel<DiagnosticsViewModel>(definition = DiagnosticsViewModelDefinition())
}
