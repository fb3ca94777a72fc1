/*
 * Asks the OAuth token service for a refreshed token on every call and returns its access token.
 * It throws IllegalStateException through error() when the result has no data or no token.
 */
package com.jalvador.converged.authentication

import app.converged.api.OAuthTokenService
import token.TokenManipulator
import com.jalvador.converged.util.changeAccessTokenVariantCheck

open class AuthenticationRetrieverImpl(
  private val authRepo: OAuthTokenService,
  private val tokenManipulator: TokenManipulator
) : AuthenticationRetriever {

   override suspend fun getCableAuthenticationToken(): String {
      val result = authRepo.refreshOAuthToken()
      // changeAccessTokenVariantCheck runs on the response data before access_token is read; when
      // data is null, neither step happens.
      val accessToken = result.data?.run {
         changeAccessTokenVariantCheck()
         access_token
      }

      return accessToken
         ?: error("Impossible to retrieve an access token")
   }
}
