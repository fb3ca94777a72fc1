/*
 * Koin definition that wraps the storage-layer OAuthTokenRepository, resolved under the alias
 * OAuthTokenStore, in the app.converged.api OAuthTokenRepository.
 */
package com.jalvador.converged.di

import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import app.converged.api.OAuthTokenRepository
import app.storage.OAuthTokenRepository as OAuthTokenStore

internal object OAuthTokenRepositoryFactory : Function2<Scope, DefinitionParameters, OAuthTokenRepository> {
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters): OAuthTokenRepository = 
      OAuthTokenRepository(scope.get<OAuthTokenStore>())
}
