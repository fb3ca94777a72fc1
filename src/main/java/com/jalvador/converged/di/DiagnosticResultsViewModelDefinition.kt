package com.jalvador.converged.di

import com.jalvador.converged.ui.diagnostics.results.DiagnosticResultsViewModel
import app.converged.api.RemoteConfigRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Takes the application and the remote config repository. Koin calls this only when the owner holds no retained instance.
 */
class DiagnosticResultsViewModelDefinition : (Scope, DefinitionParameters) -> DiagnosticResultsViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): DiagnosticResultsViewModel {
        return DiagnosticResultsViewModel(scope.androidApplication(), scope.get<RemoteConfigRepository>())
    }
}
