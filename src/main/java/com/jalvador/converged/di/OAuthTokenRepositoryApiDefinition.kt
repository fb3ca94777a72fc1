/*
 * Supplies OAuthSessionStore by wrapping the storage-layer OAuthTokenRepository in the api-layer
 * class of the same name, which is imported here as OAuthSessionRepository to keep the two apart.
 */
package com.jalvador.converged.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import app.converged.api.OAuthTokenRepository as OAuthSessionRepository
import app.converged.api.OAuthSessionStore
import app.storage.OAuthTokenRepository

class OAuthTokenRepositoryApiDefinition : (Scope, DefinitionParameters) -> OAuthSessionStore {
    override fun invoke(scope: Scope, params: DefinitionParameters): OAuthSessionStore {
        return OAuthSessionRepository(
            scope.get<OAuthTokenRepository>(),
        )
    }
}
