package com.jalvador.converged.di

import api.BillHistoryApi
import org.koin.core.scope.Scope
import ql.a_2
import app.converged.api.ViewBillRepository

internal object ViewBillRepositoryFactory : Function2<Scope, a_2, ViewBillRepository> {
  /**
   * Resolves BillHistoryApi by type from the scope, and resolution fails if none is registered.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): ViewBillRepository = 
      ViewBillRepository((scope.a(BillHistoryApi::class, null, null)))
}
