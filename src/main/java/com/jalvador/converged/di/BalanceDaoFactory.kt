package com.jalvador.converged.di

import org.koin.core.scope.Scope
import ql.a_2
import app.storage.BalanceDao

internal object BalanceDaoFactory : Function2<Scope, a_2, BalanceDao> {
  /**
   * Built without arguments, so nothing from the scope or paramsHolder reaches the DAO.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): BalanceDao = 
      BalanceDao()
}
