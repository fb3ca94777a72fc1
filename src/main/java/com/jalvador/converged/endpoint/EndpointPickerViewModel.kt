/*
 * Builds the picker state from the configured mobile SIM, mobile eCare and cable endpoint lists,
 * plus the position stored for each in preferences. Positions are written back through a separate
 * repository. A write does not change endpointsState until the upstream flow runs again.
 */
package com.jalvador.converged.endpoint

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.endpoint.EndpointPickerState
import endpoint.GetSitEndpointsUseCase
import endpoint.SetEndpointPositionUseCase
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import logging.Logger

/**
 * Lists the Sit endpoints and stores the selected position of each.
 */
class EndpointPickerViewModel(
    getSitEndpointsUseCase: GetSitEndpointsUseCase,
    val setSitEndpointsUseCase: SetEndpointPositionUseCase
) : ViewModel() {

    /**
     * Starts as Empty, and any exception in the block becomes a single Loading emission.
     * WhileSubscribed(0, Long.MAX_VALUE) stops the upstream as soon as the last collector leaves
     * but keeps the cached value, so a returning collector sees the last state first and then a
     * fresh read.
     */
    var endpointsState: StateFlow<EndpointPickerState> = flow<EndpointPickerState> {
        // This is a snapshot of the config; later config changes are not followed within this
        // collection.
        val endpointConfig = getSitEndpointsUseCase.endpointDataSource.endpointConfig.value
        val mobileSIM = endpointConfig.endpoints.mobileSIM
        val mobileECare = endpointConfig.endpoints.mobileEcare
        val cable = endpointConfig.endpoints.cable
        Logger.log("Fetch ENDPOINT_MOBILE_SIM value ${
            endpointConfig.preferenceUtils.getInt(
                "ENDPOINT_MOBILE_SIM"
            )
        }")
        // The preference is read again here for the value that is used; a null result becomes
        // position 0 below.
        val sharedPrefSIM = endpointConfig.preferenceUtils.getInt(
            "ENDPOINT_MOBILE_SIM"
        )

        Logger.log("Fetch ENDPOINT_MOBILE_ECARE value ${
            endpointConfig.preferenceUtils.getInt(
                "ENDPOINT_MOBILE_ECARE"
            )
        }")
        val sharedPrefECare = endpointConfig.preferenceUtils.getInt(
            "ENDPOINT_MOBILE_ECARE"
        )

        Logger.log("Fetch ENDPOINT_CABLE value ${
            endpointConfig.preferenceUtils.getInt(
                "ENDPOINT_CABLE"
            )
        }")
        val sharedPrefCable = endpointConfig.preferenceUtils.getInt(
            "ENDPOINT_CABLE"
        )

        // The flow emits once per collection. For example, with no stored cable value, the state
        // carries selectedCablePosition 0.
        emit(
            EndpointPickerState.WithData(
                mobileSIM = mobileSIM,
                mobileECare = mobileECare,
                cable = cable,
                selectedSIMPosition = sharedPrefSIM ?: 0,
                selectedECarePosition = sharedPrefECare ?: 0,
                selectedCablePosition = sharedPrefCable ?: 0,
            )
        )
    }
        .catch { emit(EndpointPickerState.Loading) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(0L, Long.MAX_VALUE),
            initialValue = EndpointPickerState.Empty
        )

    fun setEndpointPosition(endpointKey: String, endpointPosition: Int) {
        // The write runs in viewModelScope, so it is cancelled if the ViewModel is cleared before
        // it runs.
        viewModelScope.launch {
            val endpointRepository = setSitEndpointsUseCase.endpointRepository
            Logger.log("Set position $endpointPosition for sharedPref $endpointKey")
            endpointRepository.sharedPreferences.putInt(
                endpointKey,
                endpointPosition
            )
        }
    }
}
