/*
 * Declares two suspend calls that each send a header map and a string-to-string body map and
 * return a Resource wrapper: one for the basic mobile answer and one for network services.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.networkservices.GetNetworkServicesResponse
import retrofit2.http.Body
import retrofit2.http.HeaderMap

interface BasicAndNetworkServicesApi {
    suspend fun fetchBasic(@HeaderMap headers: Map<String, String>,
                                   @Body params: Map<String, String>): Resource<Basic>

    suspend fun fetchNetworkServices(@HeaderMap headers: Map<String, String>,
                                        @Body params: Map<String, String>): Resource<GetNetworkServicesResponse>
}
