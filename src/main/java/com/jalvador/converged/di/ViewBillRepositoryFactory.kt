/*
 * Koin definition that builds a ViewBillRepository on the BillHistoryApi binding; resolution fails
 * if no BillHistoryApi is registered.
 */
package com.jalvador.converged.di

import api.BillHistoryApi
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import app.converged.api.ViewBillRepository

internal object ViewBillRepositoryFactory : Function2<Scope, DefinitionParameters, ViewBillRepository> {
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters): ViewBillRepository = 
      ViewBillRepository(scope.get<BillHistoryApi>())
}
