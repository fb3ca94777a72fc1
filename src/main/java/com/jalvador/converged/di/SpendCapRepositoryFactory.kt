package com.jalvador.converged.di

import api.SpendCapApi2
import org.koin.core.scope.Scope
import ql.a_2
import app.converged.api.SpendCapRepository

internal object SpendCapRepositoryFactory : Function2<Scope, a_2, SpendCapRepository> {
  /**
   * Resolves SpendCapApi2 by class, so a binding under any other type won't satisfy it.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): SpendCapRepository = 
      SpendCapRepository((scope.a(SpendCapApi2::class, null, null)))
}
