package com.jalvador.converged.di

import model.cache.DashboardCaches
import org.koin.core.scope.Scope
import ql.a_2
import app.converged.api.ApiCacheStore

internal object ApiCacheStoreFactory : Function2<Scope, a_2, ApiCacheStore> {
  /**
   * DashboardCaches must be resolvable in this scope before an ApiCacheStore can be built.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): ApiCacheStore = 
      ApiCacheStore((scope.a(DashboardCaches::class, null, null)))
}
