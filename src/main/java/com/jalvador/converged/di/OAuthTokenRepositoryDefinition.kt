/*
 * Creates the storage-layer OAuthTokenRepository with no arguments;
 * OAuthTokenRepositoryApiDefinition resolves it to back the OAuthSessionStore.
 */
package com.jalvador.converged.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import app.storage.OAuthTokenRepository

class OAuthTokenRepositoryDefinition : (Scope, DefinitionParameters) -> OAuthTokenRepository {
    override fun invoke(scope: Scope, params: DefinitionParameters): OAuthTokenRepository {
        return OAuthTokenRepository()
    }
}
