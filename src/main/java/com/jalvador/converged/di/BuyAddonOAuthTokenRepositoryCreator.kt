/*
 * Builds the API-layer OAuth token repository for a Koin definition by wrapping the storage-layer
 * repository resolved from the same scope.
 */
package com.jalvador.converged.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import app.converged.api.OAuthTokenRepository
import app.storage.OAuthTokenRepository as OAuthTokenStorage

object BuyAddonOAuthTokenRepositoryCreator : (Scope, DefinitionParameters) -> OAuthTokenRepository {
    override fun invoke(
        scope: Scope,
        it: DefinitionParameters
    ): OAuthTokenRepository {
        // The definition parameters go unused, so only the scope supplies input.
        return OAuthTokenRepository(
            scope.get<OAuthTokenStorage>()
        )
    }
}
