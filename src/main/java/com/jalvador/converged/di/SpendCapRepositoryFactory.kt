package com.jalvador.converged.di

import api.SpendCapService
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import app.converged.api.SpendCapRepository

internal object SpendCapRepositoryFactory : Function2<Scope, DefinitionParameters, SpendCapRepository> {
  /**
   * Resolves SpendCapService by class, so a binding under any other type won't satisfy it.
   */
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters): SpendCapRepository = 
      SpendCapRepository(scope.get<SpendCapService>())
}
