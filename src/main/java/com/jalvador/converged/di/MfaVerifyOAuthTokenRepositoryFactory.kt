/*
 * Wraps the storage-layer OAuthTokenRepository from the scope in the api-layer class of the same
 * simple name; the full package names keep the two types apart.
 */
package com.jalvador.converged.di

object MfaVerifyOAuthTokenRepositoryFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, app.converged.api.OAuthTokenRepository> {
   override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.DefinitionParameters): app.converged.api.OAuthTokenRepository = app.converged.api.OAuthTokenRepository(scope.get<app.storage.OAuthTokenRepository>())
}
