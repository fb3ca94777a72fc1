/*
 * Retrofit POST whose string map is sent as the request body, with headers and the full URL
 * supplied on each call.
 */
package api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface ChangeEmailApi {
    @POST
    suspend fun postParams(
        @HeaderMap headers: Map<String, String>,
        @Body params: Map<String, String>,
        @Url url: String
    ): Resource<Basic>
}
