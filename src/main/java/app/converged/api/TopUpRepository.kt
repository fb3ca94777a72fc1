/*
 * Forwards a top-up request, with its headers, typed body and URL, to api.TopUpApi.topUp.
 */
package app.converged.api

import api.TopUpApi
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.topup.TopUpRequest
import com.jalvador.converged.model.mobile.topup.TopUpResponse

/**
 * The supertype is written fully qualified because the imported api.TopUpApi has the same simple
 * name.
 */
class TopUpRepository(private val topUpApi: TopUpApi) : app.converged.api.TopUpApi {
    override suspend fun postTopUp(
        header: Map<String, String>,
        body: TopUpRequest,
        url: String
    ): Resource<out TopUpResponse> {
        return topUpApi.topUp(header, body, url)
    }

}
