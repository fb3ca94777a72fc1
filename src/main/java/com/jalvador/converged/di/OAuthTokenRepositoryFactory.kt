package com.jalvador.converged.di

import org.koin.core.scope.Scope
import ql.a_2
import repository.OAuthTokenRepository
import storage.OAuthTokenStore

internal object OAuthTokenRepositoryFactory : Function2<Scope, a_2, OAuthTokenRepository> {
  /**
   * Resolves OAuthTokenStore by type. With OAuthTokenStoreFactory behind it, nothing else is
   * needed.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): OAuthTokenRepository = 
      OAuthTokenRepository((scope.a(OAuthTokenStore::class, null, null)))
}
