/*
 * Declares a read call and an update call for network services. Both POST a string map with
 * headers to a caller-built URL, so only the map contents, the URL and the return type differ.
 */
package api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.networkservices.GetNetworkServicesResponse
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface NetworkServicesApi {
    @POST
    suspend fun updateNetworkServices(@HeaderMap headers: Map<String, String>, @Body params: Map<String, String>, @Url url: String): Resource<Basic>

    @POST
    suspend fun fetchNetworkServices(@HeaderMap headers: Map<String, String>, @Body params: Map<String, String>, @Url url: String): Resource<GetNetworkServicesResponse>

}
