package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Url

interface SetSubscriberRoleRepo {
    /**
     * Same arguments as SetSubscriberNameRepo.postBasicRequest, so callers can switch between the two
     * without reshaping the request.
     */
    suspend fun postBasicFallbackRequest(
        @HeaderMap headers: Map<String, String>,
        @Body params: Map<String, String>,
        @Url url: String
    ): Resource<Basic>
}
