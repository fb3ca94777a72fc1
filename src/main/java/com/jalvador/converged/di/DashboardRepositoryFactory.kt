/*
 * Koin definition that wraps the DashboardApi binding in a new DashboardRepository; resolution
 * fails if no DashboardApi is registered.
 */
package com.jalvador.converged.di

import api.DashboardApi
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import app.converged.api.DashboardRepository

internal object DashboardRepositoryFactory : Function2<Scope, DefinitionParameters, DashboardRepository> {
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters): DashboardRepository = 
      DashboardRepository(scope.get<DashboardApi>())
}
