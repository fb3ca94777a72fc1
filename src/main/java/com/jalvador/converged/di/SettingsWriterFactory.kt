/*
 * Koin definition that constructs a new SettingsWriter per invoke call, resolving nothing from the
 * scope.
 */
package com.jalvador.converged.di

import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import app.storage.SettingsWriter

internal object SettingsWriterFactory : Function2<Scope, DefinitionParameters, SettingsWriter> {
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters): SettingsWriter = 
      SettingsWriter()
}
