package com.jalvador.converged.di

import api.BalanceApi
import org.koin.core.scope.Scope
import ql.a_2
import app.converged.api.MobileRepository

internal object MobileRepositoryFactory : Function2<Scope, a_2, MobileRepository> {
  /**
   * Needs BalanceApi resolvable in this scope, and MobileBalanceRepository depends on it too.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): MobileRepository = 
      MobileRepository((scope.a(BalanceApi::class, null, null)))
}
