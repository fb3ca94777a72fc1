/*
 * Koin definition that constructs the app.storage OAuthTokenRepository, aliased OAuthTokenStore to
 * keep it apart from the API-layer class of the same name.
 */
package com.jalvador.converged.di

import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import app.storage.OAuthTokenRepository as OAuthTokenStore

internal object OAuthTokenStoreFactory : Function2<Scope, DefinitionParameters, OAuthTokenStore> {
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters): OAuthTokenStore = 
      OAuthTokenStore()
}
