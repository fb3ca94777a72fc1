package com.jalvador.converged.di

import org.koin.core.scope.Scope
import ql.a_2
import storage.OAuthTokenStore

internal object OAuthTokenStoreFactory : Function2<Scope, a_2, OAuthTokenStore> {
  /**
   * Needs nothing from the scope, and each invocation returns a new store.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): OAuthTokenStore = 
      OAuthTokenStore()
}
