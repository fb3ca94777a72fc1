package api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface SetSubscriberNameApi {
    /**
     * Same signature as ChangeEmailApi: the map becomes the request body, and url is given per
     * call.
     */
    @POST
    suspend fun postParams(
        @HeaderMap headers: Map<String, String>,
        @Body params: Map<String, String>,
        @Url url: String
    ): Resource<Basic>
}
