/*
 * Koin definition that builds an ApiCacheStore around the DashboardCaches binding resolved from
 * the calling scope.
 */
package com.jalvador.converged.di

import model.cache.DashboardCaches
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import app.converged.api.ApiCacheStore

class ApiCacheStoreFactory : Function2<Scope, DefinitionParameters, ApiCacheStore> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ApiCacheStore {
        // A null qualifier and null parameters select the default, unqualified DashboardCaches
        // binding.
        return ApiCacheStore(scope.get<DashboardCaches>(null, null))
    }

    companion object {
        val INSTANCE: ApiCacheStoreFactory = ApiCacheStoreFactory()
    }
}
