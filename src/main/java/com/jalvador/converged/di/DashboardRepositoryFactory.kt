package com.jalvador.converged.di

import api.DashboardApi
import org.koin.core.scope.Scope
import ql.a_2
import app.converged.api.DashboardRepository

internal object DashboardRepositoryFactory : Function2<Scope, a_2, DashboardRepository> {
  /**
   * DashboardApi is resolved by type with no qualifier, so an unqualified binding must exist.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): DashboardRepository = 
      DashboardRepository((scope.a(DashboardApi::class, null, null)))
}
