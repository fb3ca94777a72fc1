/*
 * Turns a network-services response into UI state. On success, each service becomes a model with
 * its type and active flag. On failure, it posts an Error carrying the server's error, or a
 * generic one.
 */
package com.jalvador.converged.ui.services.controls

import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.networkservices.GetNetworkServicesResponse
import com.jalvador.converged.model.mobile.networkservices.NetworkService
import com.jalvador.converged.ui.services.model.mobileservices.NetworkServiceType

private fun SpendControlsViewModel.postNetworkServicesResult(
response: Resource<GetNetworkServicesResponse>
) {
if (response.isSuccessful) {
val serviceModels = response.data?.networkServices?.map { it: NetworkService ->
NetworkServiceModel(
NetworkServiceType.from(it.networkServiceTypeID) ?: NetworkServiceType.UNDEFINED,
it.networkServiceStatus == "Active"
)
}
_uiState.value = SpendControlsUiState.NetworkServices(serviceModels)
} else {
_uiState.value = SpendControlsUiState.Error(DataEvent(
response.errorResponse ?: ErrorResponse(ErrorCode.GENERIC)
))
}
}
