/*
 * Koin definition that constructs a new BalanceDao each time invoke runs, with no resolved
 * dependencies.
 */
package com.jalvador.converged.di

import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import app.storage.BalanceDao

internal object BalanceDaoFactory : Function2<Scope, DefinitionParameters, BalanceDao> {
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters): BalanceDao = 
      BalanceDao()
}
