package com.jalvador.converged.di

import org.koin.core.scope.Scope
import ql.a_2
import app.storage.SettingsWriter

internal object SettingsWriterFactory : Function2<Scope, a_2, SettingsWriter> {
  /**
   * Takes no dependencies, so resolving it never triggers other definitions.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): SettingsWriter = 
      SettingsWriter()
}
