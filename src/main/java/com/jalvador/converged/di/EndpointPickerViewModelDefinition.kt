/*
 * Builds EndpointPickerViewModel from an EndpointRepository and an EndpointDataSource, each
 * resolved from the scope.
 */
package com.jalvador.converged.di

import com.jalvador.converged.endpoint.EndpointPickerViewModel
import app.endpoint.EndpointDataSource
import app.endpoint.EndpointRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class EndpointPickerViewModelDefinition : (Scope, DefinitionParameters) -> EndpointPickerViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): EndpointPickerViewModel {
        // Both are factory bindings, so each gets its own EndpointRetriever rather than a shared
        // one.
        return EndpointPickerViewModel(
            scope.get<EndpointRepository>(),
            scope.get<EndpointDataSource>(),
        )
    }
}
