package com.jalvador.converged.di

import api.BalanceApi
import org.koin.core.scope.Scope
import ql.a_2
import app.converged.api.MobileBalanceRepository

internal
    object MobileBalanceRepositoryFactory : Function2<Scope, a_2, MobileBalanceRepository> {
  /**
   * Shares the BalanceApi dependency with MobileRepository, and both resolve it by type without
   * qualifier.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2):
      MobileBalanceRepository = MobileBalanceRepository((scope.a(BalanceApi::class, null, null)))
}
