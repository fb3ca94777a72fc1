/*
 * Maps the setNetworkServices Resource onto _uiState: success emits ToggleService, failure emits
 * ToggleError, falling back to a GENERIC ErrorResponse when none is attached.
 */
package com.jalvador.converged.ui.services.controls

import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.ui.services.model.mobileservices.NetworkServiceType

/**
 * Coroutine block executed on the UI scope to handle the result of setNetworkServices.
 */
internal suspend fun SpendControlsViewModel.setNetworkServicesResult(response: Resource<Basic>, type: NetworkServiceType, enable: Boolean) {
    // Success never reads response.data; the emitted NetworkServiceModel just echoes the caller's
    // type and enable arguments.
    if (response.isSuccessful) {
        _uiState.value = SpendControlsUiState.ToggleService(DataEvent(NetworkServiceModel(type, enable)))
    } else {
        _uiState.value = SpendControlsUiState.ToggleError(DataEvent(response.errorResponse ?: ErrorResponse(errorCode = ErrorCode.GENERIC)))
    }
}
