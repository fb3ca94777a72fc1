/*
 * Suspend call that sends a top-up request with headers to a caller-given URL and returns the
 * top-up response in a Resource.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.topup.TopUpRequest
import com.jalvador.converged.model.mobile.topup.TopUpResponse

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Url

interface TopUpApi {
    suspend fun postTopUp(
        @HeaderMap headers: Map<String, String>,
        @Body topUpRequest: TopUpRequest,
        @Url url: String
    ): Resource<TopUpResponse>
}
