/*
 * Koin definition that constructs a new TokenWriter each time invoke runs, with no resolved
 * dependencies.
 */
package com.jalvador.converged.di

import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import app.storage.TokenWriter

internal object TokenWriterFactory : Function2<Scope, DefinitionParameters, TokenWriter> {
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters): TokenWriter = 
      TokenWriter()
}
