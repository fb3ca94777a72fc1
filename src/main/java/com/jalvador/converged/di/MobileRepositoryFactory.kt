/*
 * Koin definition that builds a MobileRepository on the BalanceApi binding, which
 * MobileBalanceRepositoryFactory also resolves.
 */
package com.jalvador.converged.di

import api.BalanceApi
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import app.converged.api.MobileRepository

internal object MobileRepositoryFactory : Function2<Scope, DefinitionParameters, MobileRepository> {
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters): MobileRepository = 
      MobileRepository(scope.get<BalanceApi>())
}
