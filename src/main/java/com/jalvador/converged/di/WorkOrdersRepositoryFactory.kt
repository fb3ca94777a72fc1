package com.jalvador.converged.di

import api.WorkOrderApi
import org.koin.core.scope.Scope
import ql.a_2
import app.converged.api.WorkOrdersRepository

internal object WorkOrdersRepositoryFactory : Function2<Scope, a_2, WorkOrdersRepository> {
  /**
   * Receives WorkOrderApi from the scope. paramsHolder is unused, so callers cannot supply another
   * instance.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): WorkOrdersRepository = 
      WorkOrdersRepository((scope.a(WorkOrderApi::class, null, null)))
}
