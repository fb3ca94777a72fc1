/*
 * Reads and updates network services by forwarding the headers and body to NetworkServicesApi,
 * adding a fixed operation name as the third argument.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.networkservices.GetNetworkServicesResponse
import api.NetworkServicesApi

class NetworkServicesRepository(private val mobileNetworkServicesApi: NetworkServicesApi): BasicAndNetworkServicesApi {

    override suspend fun fetchBasic(headers: Map<String, String>, body: Map<String, String>): Resource<Basic> {

        // Despite the name fetchBasic, this sends the update call with "SetNetworkServices", while
        // the read below uses "GetNetworkServices".
        return mobileNetworkServicesApi.updateNetworkServices(headers, body, "SetNetworkServices")
    }

    override suspend fun fetchNetworkServices(
        headers: Map<String, String>,
        body: Map<String, String>
    ): Resource<GetNetworkServicesResponse> {

        return mobileNetworkServicesApi.fetchNetworkServices(headers, body, "GetNetworkServices")
    }

}
