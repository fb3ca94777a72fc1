/*
 * Sealed UI state for the endpoint picker. The picker is either loading, empty, or loaded with one
 * list per endpoint kind. In the loaded state, each list has its own selected position.
 */
package app.endpoint

import com.jalvador.converged.model.endpoints.Cable
import com.jalvador.converged.model.endpoints.MobileEcare
import com.jalvador.converged.model.endpoints.MobileSIM

sealed interface EndpointPickerState {
    data class WithData(
        val mobileSIMEndpoints: List<MobileSIM>,
        val mobileEcareEndpoints: List<MobileEcare>,
        val cableEndpoints: List<Cable>,
        val mobileSIMEndpointsPosition: Int,
        val mobileEcareEndpointsPosition: Int,
        val cableEndpointsPosition: Int
    ): EndpointPickerState

    object Empty: EndpointPickerState

    object Loading: EndpointPickerState
}
