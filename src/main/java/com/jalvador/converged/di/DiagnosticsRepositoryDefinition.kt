/*
 * Supplies DiagnosticsConfigSource as a DiagnosticsRepository built from the Android context.
 */
package com.jalvador.converged.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import app.converged.api.DiagnosticsConfigSource
import app.converged.api.DiagnosticsRepository

class DiagnosticsRepositoryDefinition : (Scope, DefinitionParameters) -> DiagnosticsConfigSource {
    override fun invoke(scope: Scope, params: DefinitionParameters): DiagnosticsConfigSource {
        // Uses the context registered with Koin at start-up, so resolution fails if none was set.
        return DiagnosticsRepository(scope.androidContext())
    }
}
