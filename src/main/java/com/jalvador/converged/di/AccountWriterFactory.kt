/*
 * Koin definition that builds an AccountWriter with no dependencies, taking nothing from the scope
 * or parameters.
 */
package com.jalvador.converged.di

import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import app.storage.AccountWriter

internal object AccountWriterFactory : Function2<Scope, DefinitionParameters, AccountWriter> {
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters): AccountWriter = 
      AccountWriter()
}
