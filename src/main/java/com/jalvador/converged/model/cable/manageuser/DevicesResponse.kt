package com.jalvador.converged.model.cable.manageuser

/**
 * Wraps a non-null list of Device entries, which may be empty.
 */
data class DevicesResponse(
    val devices: List<Device>
)
