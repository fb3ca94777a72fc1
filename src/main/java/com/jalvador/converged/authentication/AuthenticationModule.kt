/*
 * Koin module registering one shared TokenManipulator and an AuthenticationRetriever built from it
 * and the graph's OAuthTokenService.
 */
package com.jalvador.converged.authentication

import app.converged.api.OAuthTokenService
import token.TokenManipulator
import org.koin.dsl.module

val authenticationModule = module {

    single { TokenManipulator() }
    single<AuthenticationRetriever> { AuthenticationRetrieverImpl(get<OAuthTokenService>(), get<TokenManipulator>()) }
}
