/*
 * Retrofit POST that sends a SelfCareDiagnoseRequest to a caller-given URL and wraps the reply in
 * Resource. Its header map is typed to allow null values.
 */
package api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.service.SelfCareDiagnoseRequest
import com.jalvador.converged.model.cable.service.SelfCareDiagnoseResponse
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface SelfCareDiagnoseApi {
    @POST
    suspend fun diagnoseSelfCare(
        @HeaderMap headers: Map<String, String?>,
        @Body body: SelfCareDiagnoseRequest,
        @Url url: String
    ): Resource<SelfCareDiagnoseResponse>
}
