/*
 * Device update payload made of an ordered list of Operation entries.
 */
package com.jalvador.converged.model.cable.manageuser.updatedevice

data class UpdateDeviceRequest(
    val operations: List<Operation>,
)
