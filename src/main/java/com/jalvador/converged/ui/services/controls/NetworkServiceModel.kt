/*
 * Pairs a network service type with a boolean status.
 */
package com.jalvador.converged.ui.services.controls

import com.jalvador.converged.ui.services.model.mobileservices.NetworkServiceType

data class NetworkServiceModel(
    val type: NetworkServiceType,
    val status: Boolean,
)
