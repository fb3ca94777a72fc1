/*
 * Suspend call that sends an authentication request with headers to a caller-given URL and returns
 * a generated JSON web token object in a Resource.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.evdedex.GenerateJSONWebTokenObject
import com.jalvador.converged.model.evdedex.LPAuthenticationRequest

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Url

interface EvdeDexTokenApi {
    suspend fun generateJwt(
        @HeaderMap headers: Map<String, String>,
        @Body lpAuthenticationRequest: LPAuthenticationRequest,
        @Url url: String
    ): Resource<GenerateJSONWebTokenObject>
}
