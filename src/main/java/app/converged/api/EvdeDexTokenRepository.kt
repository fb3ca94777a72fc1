/*
 * Implements the token contract by passing the headers, request and URL unchanged to a
 * LiveChatTokenApi and returning its Resource as is, with no caching or error handling added.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.evdedex.GenerateJSONWebTokenObject
import com.jalvador.converged.model.evdedex.LPAuthenticationRequest
import api.LiveChatTokenApi

class EvdeDexTokenRepository(private val firebaseEvdeDexApi: LiveChatTokenApi) : EvdeDexTokenApi {
    override suspend fun generateJwt(
        headers: Map<String, String>,
        lpAuthenticationRequest: LPAuthenticationRequest,
        url: String
    ): Resource<GenerateJSONWebTokenObject> {
        return firebaseEvdeDexApi.generateJwt(headers, lpAuthenticationRequest, url)
    }
}
