/*
 * Builds DiagnosticsViewModel from the diagnose API, OAuth session store and config source
 * resolved in the current scope, plus the main and IO dispatchers.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.diagnostics.DiagnosticsViewModel
import kotlinx.coroutines.Dispatchers
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import app.converged.api.DiagnosticsConfigSource
import api.SelfCareDiagnoseApi as SelfCareDiagnosticsAPI
import app.converged.api.OAuthSessionStore

class DiagnosticsViewModelDefinition : (Scope, DefinitionParameters) -> DiagnosticsViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): DiagnosticsViewModel {
        // Arguments are positional: the main dispatcher goes fourth and IO fifth, after the three
        // resolved dependencies.
        return DiagnosticsViewModel(
            scope.get<SelfCareDiagnosticsAPI>(),
            scope.get<OAuthSessionStore>(),
            scope.get<DiagnosticsConfigSource>(),
            Dispatchers.Main,
            Dispatchers.IO,
        )
    }
}
