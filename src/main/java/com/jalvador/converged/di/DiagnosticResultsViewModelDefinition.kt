package com.jalvador.converged.di

import com.jalvador.converged.ui.diagnostics.results.DiagnosticResultsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Takes no dependencies. Koin calls this only when the owner holds no retained instance.
 */
class DiagnosticResultsViewModelDefinition : (Scope, DefinitionParameters) -> DiagnosticResultsViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): DiagnosticResultsViewModel {
        return DiagnosticResultsViewModel()
    }
}
