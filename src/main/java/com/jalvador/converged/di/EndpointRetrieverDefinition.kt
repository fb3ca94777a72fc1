package com.jalvador.converged.di

import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.util.IPreferenceUtils
import app.endpoint.EndpointRetriever
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class EndpointRetrieverDefinition : (Scope, DefinitionParameters) -> EndpointRetriever {
    override fun invoke(scope: Scope, params: DefinitionParameters): EndpointRetriever {
        // JalvaDorApp.userInstanceDelegate is read at each creation, so every retriever
        // captures whatever value it holds at that moment.
        return EndpointRetriever(
            scope.get<IPreferenceUtils>(),
            JalvaDorApp.userInstanceDelegate,
        )
    }
}
