/*
 * Wraps a TopUpApi resolved from the Koin scope in a TopUpRepository, and because that API is
 * registered as a factory, each repository gets its own Retrofit client.
 */
package com.jalvador.converged.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import api.TopUpApi
import app.converged.api.TopUpRepository

class TopUpRepositoryFactory : Function2<Scope, DefinitionParameters, TopUpRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TopUpRepository {
        return TopUpRepository(scope.get<TopUpApi>(null, null))
    }

    companion object {
        val INSTANCE: TopUpRepositoryFactory = TopUpRepositoryFactory()
    }
}
