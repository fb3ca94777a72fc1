/*
 * Retrofit calls for SMS updates, SMS deletion and service status, each aimed at a URL the caller
 * passes in. Only updateSms sends a body, and every result is wrapped in Resource.
 */
package api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.service.SMSDeleteResponse
import com.jalvador.converged.model.cable.service.SMSUpdatesRequest
import com.jalvador.converged.model.cable.service.SMSUpdatesResponse
import com.jalvador.converged.model.cable.service.ServiceStatusResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface SmsApi {
    @POST
    suspend fun updateSms(
        @HeaderMap headers: Map<String, String>,
        @Body body: SMSUpdatesRequest,
        @Url url: String
    ): Resource<SMSUpdatesResponse>

    /**
     * A DELETE with no body, so everything that identifies what gets deleted must be carried in
     * the url.
     */
    @DELETE
    suspend fun deleteSms(
        @HeaderMap headers: Map<String, String>,
        @Url url: String
    ): Resource<SMSDeleteResponse>

    /**
     * Here url is declared before headers, the reverse of the other two methods, so positional
     * callers must match this order.
     */
    @GET
    suspend fun getServiceStatus(
        @Url url: String,
        @HeaderMap headers: Map<String, String>
    ): Resource<ServiceStatusResponse>
}
