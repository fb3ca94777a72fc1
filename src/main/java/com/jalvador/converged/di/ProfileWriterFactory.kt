/*
 * Koin definition that constructs a new ProfileWriter each time invoke runs, with no resolved
 * dependencies.
 */
package com.jalvador.converged.di

import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import app.storage.ProfileWriter

internal object ProfileWriterFactory : Function2<Scope, DefinitionParameters, ProfileWriter> {
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters): ProfileWriter = 
      ProfileWriter()
}
