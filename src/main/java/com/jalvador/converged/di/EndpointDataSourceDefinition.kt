/*
 * Wraps a freshly resolved EndpointRetriever in an EndpointDataSource; the retriever is a factory
 * binding, so none is shared.
 */
package com.jalvador.converged.di

import app.endpoint.EndpointDataSource
import app.endpoint.EndpointRetriever
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class EndpointDataSourceDefinition : (Scope, DefinitionParameters) -> EndpointDataSource {
    override fun invoke(scope: Scope, params: DefinitionParameters): EndpointDataSource {
        return EndpointDataSource(scope.get<EndpointRetriever>())
    }
}
