/*
 * Supplies the self-care repository interface, imported as ISelfCareDiagnoseRepository, as a
 * SelfCareDiagnoseRepository over the diagnose API resolved from the scope.
 */
package com.jalvador.converged.di

import api.SelfCareDiagnoseApi as SelfCareDiagnosticsAPI
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import app.converged.api.SelfCareRepository as ISelfCareDiagnoseRepository
import app.converged.api.SelfCareDiagnoseRepository

class SelfCareDiagnoseRepositoryDefinition : (Scope, DefinitionParameters) -> ISelfCareDiagnoseRepository {
    override fun invoke(scope: Scope, params: DefinitionParameters): ISelfCareDiagnoseRepository {
        // The API is a factory binding, so each repository builds its own Retrofit instance.
        return SelfCareDiagnoseRepository(
            scope.get<SelfCareDiagnosticsAPI>(),
        )
    }
}
