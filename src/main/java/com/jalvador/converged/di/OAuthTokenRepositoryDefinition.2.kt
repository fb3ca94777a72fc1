/*
 * Koin definition that builds an OAuthTokenRepository from one dependency that Koin resolves by
 * type.
 */
package com.jalvador.converged.di

import org.koin.core.definition.Definition
import app.converged.api.OAuthTokenRepository

internal val OAuthTokenRepositoryDefinition: Definition<OAuthTokenRepository> = {
    OAuthTokenRepository(get())
}
