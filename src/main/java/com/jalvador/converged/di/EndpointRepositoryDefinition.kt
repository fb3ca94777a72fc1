/*
 * Supplies an EndpointRepository wrapping a newly resolved EndpointRetriever, which captures the
 * preferences and user-instance delegate at creation.
 */
package com.jalvador.converged.di

import app.endpoint.EndpointRepository
import app.endpoint.EndpointRetriever
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class EndpointRepositoryDefinition : (Scope, DefinitionParameters) -> EndpointRepository {
    override fun invoke(scope: Scope, params: DefinitionParameters): EndpointRepository {
        return EndpointRepository(scope.get<EndpointRetriever>())
    }
}
