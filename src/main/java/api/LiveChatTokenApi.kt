/*
 * Declares one POST call that sends an LPAuthenticationRequest body and headers to a
 * caller-supplied URL, returning the generated JSON Web Token object wrapped in Resource.
 */
package api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.evdedex.GenerateJSONWebTokenObject
import com.jalvador.converged.model.evdedex.LPAuthenticationRequest
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface LiveChatTokenApi {
    @POST
    suspend fun generateJwt(@HeaderMap headers: Map<String, String>, @Body lpAuthenticationRequest: LPAuthenticationRequest, @Url url: String): Resource<GenerateJSONWebTokenObject>
}
