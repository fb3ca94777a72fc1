package com.jalvador.converged.di

import org.koin.core.scope.Scope
import ql.a_2
import app.storage.AccountWriter

internal object AccountWriterFactory : Function2<Scope, a_2, AccountWriter> {
  /**
   * No scope lookups, so each invocation constructs a new AccountWriter with no arguments.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): AccountWriter = 
      AccountWriter()
}
