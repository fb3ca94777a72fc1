/*
 * Suspend call that sends headers and a parameter map to a caller-given URL, answering with a
 * Basic in a Resource.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Url

interface SetSubscriberNameRepo {
    suspend fun postBasicRequest(
        @HeaderMap headers: Map<String, String>,
        @Body params: Map<String, String>,
        @Url url: String
    ): Resource<Basic>
}
