package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Url

/**
 * The URL is nullable here, unlike most calls in this package.
 */
interface BasicUrlApi {
    suspend fun postBasicRequest(
        @HeaderMap headers: Map<String, String>,
        @Body params: Map<String, String>,
        @Url url: String?
    ): Resource<Basic>
}
