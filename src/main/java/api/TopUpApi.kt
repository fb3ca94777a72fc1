/*
 * Retrofit POST that sends a TopUpRequest body to a caller-supplied URL with per-call headers and
 * returns Resource<TopUpResponse>.
 */
package api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.topup.TopUpRequest
import com.jalvador.converged.model.mobile.topup.TopUpResponse
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface TopUpApi  {
    @POST
    suspend fun topUp(
        @HeaderMap headers: Map<String, String>,
        @Body topUpRequest: TopUpRequest,
        @Url url: String
    ): Resource<TopUpResponse>
}
