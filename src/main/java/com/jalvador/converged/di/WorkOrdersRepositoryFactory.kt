/*
 * Koin definition that wraps the WorkOrderApi binding in a new WorkOrdersRepository; resolution
 * fails if no WorkOrderApi is registered.
 */
package com.jalvador.converged.di

import api.WorkOrderApi
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import app.converged.api.WorkOrdersRepository

internal object WorkOrdersRepositoryFactory : Function2<Scope, DefinitionParameters, WorkOrdersRepository> {
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters): WorkOrdersRepository = 
      WorkOrdersRepository(scope.get<WorkOrderApi>())
}
