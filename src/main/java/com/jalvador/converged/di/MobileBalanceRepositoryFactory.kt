/*
 * Koin definition that builds a MobileBalanceRepository on the BalanceApi binding, the same type
 * MobileRepositoryFactory resolves for MobileRepository.
 */
package com.jalvador.converged.di

import api.BalanceApi
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import app.converged.api.MobileBalanceRepository

internal
    object MobileBalanceRepositoryFactory : Function2<Scope, DefinitionParameters, MobileBalanceRepository> {
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters):
      MobileBalanceRepository = MobileBalanceRepository(scope.get<BalanceApi>())
}
