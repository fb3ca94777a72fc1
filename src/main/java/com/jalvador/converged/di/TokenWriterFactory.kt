package com.jalvador.converged.di

import org.koin.core.scope.Scope
import ql.a_2
import app.storage.TokenWriter

internal object TokenWriterFactory : Function2<Scope, a_2, TokenWriter> {
  /**
   * Independent of OAuthTokenStore, since this factory performs no scope lookups.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): TokenWriter = 
      TokenWriter()
}
