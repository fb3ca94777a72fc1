/*
 * Immutable network services response; errorID and token are typed Any, so callers must cast them.
 */
package com.jalvador.converged.model.mobile.networkservices

data class GetNetworkServicesResponse(
    val clientIP: String,
    val errorID: Any,
    val msisdn: String,
    val networkServices: List<NetworkService>,
    val origin: String,
    val stateCode: String,
    val token: Any,
    val version: String
)
