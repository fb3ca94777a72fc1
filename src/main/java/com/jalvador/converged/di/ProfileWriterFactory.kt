package com.jalvador.converged.di

import org.koin.core.scope.Scope
import ql.a_2
import app.storage.ProfileWriter

internal object ProfileWriterFactory : Function2<Scope, a_2, ProfileWriter> {
  /**
   * Each invocation returns a new ProfileWriter, and no dependencies are resolved from the scope.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): ProfileWriter = 
      ProfileWriter()
}
